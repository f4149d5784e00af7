/*
 * Tests the reader end to end under Robolectric. Each test writes the three-page TestPdf document,
 * opens it through the module the way the app does, and checks the reader view that results. The
 * tests cover rendering of the first page with one media holder per link, opening over HTTP from a
 * loopback server, and the error toast for a missing file, a non-PDF file or a truncated download.
 * They also cover swipe navigation and jumping to the page number returned by the search screen.
 * NappApplication's core is left holding the last opened document, and the page-count assertions
 * read it from there.
 */
package dk.lannerex.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.google.common.util.concurrent.MoreExecutors;
import com.sun.net.httpserver.HttpServer;

import dk.lannerex.pdf.activity.NappPDFActivity;
import dk.lannerex.pdf.activity.SearchActivity;
import dk.lannerex.pdf.media.MediaHolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

	@Before
	public void runTasksInPlace() {
		// Runs AsyncTask background work on the calling thread, so loading and rendering started
		// through AsyncTask have finished by the time the call that started them returns. With the
		// default executor that work would still be pending when the asserts run.
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
	}

	@Test
	public void openingAPathShowsTheFirstPageWithAHolderPerLink() throws Exception {
		// Only one array is passed, so page 0 gets both links and pages 1 and 2 get none.
		File pdf = TestPdf.write(new String[] {"http://example.com/a", "http://example.com/b"});
		NappPDFReaderView reader = TestPdf.reader(TestPdf.open(pdf.getPath()));
		assertEquals(0, reader.getDisplayedPage());
		// The page count is three because TestPdf writes one page per TEXT entry.
		assertEquals(3, NappApplication.getCore().countPages());

		// Child 0 of the reader is the view for the displayed page, and the page's own child 0 is
		// the ImageView holding the rendered bitmap.
		NappPDFPageView page = (NappPDFPageView) reader.getChildAt(0);
		Bitmap shown = ((BitmapDrawable) ((ImageView) page.getChildAt(0)).getDrawable()).getBitmap();
		// The top-left corner is outside any text, so it shows the page background.
		assertEquals(Color.WHITE, shown.getPixel(0, 0));
		// TestPdf's first line: 12 pt text from 20 pt in, its baseline 40 pt below the top of a 300x400 page.
		int dark = 0;
		// The band starts 28 pt down, which is the 40 pt baseline minus the 12 pt text height, and
		// runs 14 pt. For a bitmap 800 px high that is rows 56 to 83. Scaling by the bitmap size
		// keeps the band right at any render resolution.
		int lineTop = shown.getHeight() * 28 / 400;
		for (int y = lineTop; y < lineTop + shown.getHeight() * 14 / 400; y++) {
			for (int x = shown.getWidth() * 20 / 300; x < shown.getWidth() / 2; x++) {
				// A pixel counts as dark when its red channel is below 128, so grey anti-aliased
				// glyph edges count too. A single dark pixel is enough to pass.
				dark += Color.red(shown.getPixel(x, y)) < 128 ? 1 : 0;
			}
		}
		assertTrue(dark > 0);
		int holders = 0;
		for (int i = 0; i < page.getChildCount(); i++) {
			// Only MediaHolder children are counted, so the page image is skipped and each link
			// should add exactly one.
			holders += page.getChildAt(i) instanceof MediaHolder ? 1 : 0;
		}
		assertEquals(2, holders);
	}

	@Test
	public void anHttpAddressIsDownloadedThenOpened() throws Exception {
		// The same PDF is served from memory at one path, and every other path answers 404.
		HttpServer server = TestPdf.serve(Map.of("/magazine.pdf", Files.readAllBytes(TestPdf.write().toPath())));
		try {
			// The full address including the server's ephemeral port goes to open. A non-null
			// result means the reader was started after the download finished.
			NappPDFActivity activity = TestPdf.open(TestPdf.address(server, "/magazine.pdf"));
			assertEquals(0, TestPdf.reader(activity).getDisplayedPage());
			assertEquals(3, NappApplication.getCore().countPages());
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}

	@Test
	public void aMissingFileOrANonPdfOpensNothingAndSaysSo() throws Exception {
		// open returns null when no activity was started, so the toast is the only sign of the
		// failure.
		assertNull(TestPdf.open("/no/such/file.pdf"));
		assertEquals("The document could not be opened", ShadowToast.getTextOfLatestToast());

		File text = File.createTempFile("notes", ".pdf");
		Files.write(text.toPath(), "just some text".getBytes());
		// Clearing the toasts makes the next assertion see the toast from this attempt, not the
		// one left over from the missing file.
		ShadowToast.reset();
		assertNull(TestPdf.open(text.getPath()));
		assertEquals("The document could not be opened", ShadowToast.getTextOfLatestToast());

		// A download that breaks off halfway: half the document arrives, then the connection drops.
		final byte[] pdf = Files.readAllBytes(TestPdf.write().toPath());
		// An empty map makes every path answer 404. The handler added below covers only its own
		// path.
		HttpServer server = TestPdf.serve(Map.of());
		server.createContext("/broken.pdf", exchange -> {
			// A length of 0 asks for a chunked body with no declared size, so the client cannot
			// spot the short body from the headers. It sees the failure only when the stream
			// breaks off after half the bytes.
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(pdf, 0, pdf.length / 2);
			exchange.getResponseBody().flush();
			throw new IOException("connection lost");
		});
		try {
			ShadowToast.reset();
			assertNull(TestPdf.open(TestPdf.address(server, "/broken.pdf")));
			assertEquals("The document could not be opened", ShadowToast.getTextOfLatestToast());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void aFlingToTheLeftShowsTheNextPage() throws Exception {
		NappPDFReaderView reader = TestPdf.reader(TestPdf.open(TestPdf.write().getPath()));
		long t = SystemClock.uptimeMillis();
		// The finger moves from x 250 to x 100 in 30 ms, about 5 px per ms to the left, with y
		// fixed. That is fast enough to read as a fling.
		reader.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 200, 0));
		reader.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 200, 0));
		reader.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, 200, 0));
		reader.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 200, 0));
		// A leftward fling advances the displayed page from 0 to 1.
		assertEquals(1, reader.getDisplayedPage());
	}

	@Test
	public void aScreensResultCodeShowsThatPage() throws Exception {
		NappPDFActivity activity = TestPdf.open(TestPdf.write().getPath());
		ShadowActivity shadow = shadowOf(activity);
		Menu menu = shadow.getOptionsMenu();
		assertEquals(3, menu.size());
		// Item 2 of the options menu is the one that starts the search screen for a result, as the
		// next assertion checks.
		activity.onOptionsItemSelected(menu.getItem(2));
		Intent search = shadow.getNextStartedActivityForResult().intent;
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());

		// The result code is a 1-based page number: 3 stands for the third page, which is index 2
		// in the reader.
		shadow.receiveResult(search, 3, null);
		// Idling runs any work posted while handling the result before the displayed page is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, TestPdf.reader(activity).getDisplayedPage());
	}
}
