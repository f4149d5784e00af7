/*
 * Checks the three navigation screens against the TestPdf document opened in @Before: the outline
 * list, the page thumbnail grid, and search. Each screen is started on its own and reads the
 * document already opened by the module. Choosing a row must set a result code equal to the
 * 1-based page number and finish the screen.
 */
package dk.lannerex.pdf.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.common.util.concurrent.MoreExecutors;

import dk.lannerex.pdf.TestPdf;
import dk.lannerex.pdf.activity.OutlineActivity;
import dk.lannerex.pdf.activity.PageOverviewGridActivity;
import dk.lannerex.pdf.activity.SearchActivity;
import dk.lannerex.samvirke.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Before
	public void openTheDocument() throws Exception {
		// Background work runs inline, so the document is loaded and each screen's lists are
		// filled before the asserts run.
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
		// Opening is done only for its side effect of loading the document the screens read, so
		// the returned activity is ignored.
		TestPdf.open(TestPdf.write().getPath());
	}

	/**
	 * Idling after setup lets any posted loading finish before a test reads the screen.
	 */
	private static <T extends Activity> T start(Class<T> screen) {
		T activity = Robolectric.buildActivity(screen).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void tap(AbsListView list, int position, Activity activity, int resultCode) {
		// Builds the row straight from the adapter, so the click works whether or not the list has
		// laid out that row.
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
		// The result code carries the 1-based page number that the reader later turns into a page
		// index.
		assertEquals(resultCode, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theOutlineListsItsEntriesAndATapReturnsThePage() {
		OutlineActivity activity = start(OutlineActivity.class);
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// The nested Summary entry is flattened into the same list, which gives three rows.
		assertEquals(3, list.getAdapter().getCount());
		View nested = list.getAdapter().getView(2, null, list);
		assertEquals("Summary", text(nested, android.R.id.text1));
		// The second text is the 1-based page: Summary targets page index 2, so it shows "3".
		assertEquals("3", text(nested, android.R.id.text2));
		// Row 1 is Budget, which targets page index 1, so the result code is 2.
		tap(list, 1, activity, 2);
	}

	@Test
	public void thePageGridHasANumberedThumbnailPerPage() {
		PageOverviewGridActivity activity = start(PageOverviewGridActivity.class);
		AbsListView grid = (AbsListView) activity.findViewById(R.id.page_grid_view);
		assertEquals(3, grid.getAdapter().getCount());
		View cell = grid.getAdapter().getView(2, null, grid);
		// Idling after getView lets the thumbnail render, which is posted rather than done inside
		// getView.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("3", text(cell, R.id.page_grid_text));
		Bitmap thumb = ((BitmapDrawable) ((ImageView) cell.findViewById(R.id.page_grid_image)).getDrawable()).getBitmap();
		// 300x400 pages at a thumbnail height of 150 px.
		assertEquals(112, thumb.getWidth());
		// The width is 150 * 300 / 400 = 112.5, truncated to 112, so the thumbnail keeps the
		// page's aspect ratio at a fixed height.
		assertEquals(150, thumb.getHeight());
		// Cell 2 is the third page, so the result code is 3.
		tap(grid, 2, activity, 3);
	}

	@Test
	public void searchListsOneRowPerMatchingPage() {
		SearchActivity activity = start(SearchActivity.class);
		// The search box is the action view of a menu item, so it is looked up through the options
		// menu.
		SearchView box = (SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.search_textbox).getActionView();
		ListView list = (ListView) activity.findViewById(R.id.list);

		// Passing false means the query is not submitted, so results have to update as the text
		// changes.
		box.setQuery("budget", false);
		shadowOf(Looper.getMainLooper()).idle();
		// "budget" matches the second and third pages regardless of case. Each row is titled with
		// the outline entry for its page.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Searching for \"budget\"", activity.getTitle().toString());
		assertEquals("2 results", activity.getActionBar().getSubtitle().toString());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("Budget", text(first, R.id.title));
		assertEquals("Budget for the year", text(first, R.id.description));
		Spanned line = (Spanned) ((TextView) first.findViewById(R.id.description)).getText();
		StyleSpan bold = line.getSpans(0, line.length(), StyleSpan.class)[0];
		assertEquals(0, line.getSpanStart(bold));
		// The bold span covers characters 0 to 6, the "Budget" that matched in "Budget for the
		// year".
		assertEquals(6, line.getSpanEnd(bold));
		assertEquals("PAGE 2", text(first, R.id.page));
		assertEquals("Summary", text(list.getAdapter().getView(1, null, list), R.id.title));

		// A one-letter query lists nothing even though "b" occurs on two pages.
		box.setQuery("b", false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, list.getAdapter().getCount());

		box.setQuery("zebra", false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, list.getAdapter().getCount());

		box.setQuery("welcome", false);
		shadowOf(Looper.getMainLooper()).idle();
		// A single match uses the singular form "result".
		assertEquals("1 result", activity.getActionBar().getSubtitle().toString());
		assertEquals("Intro", text(list.getAdapter().getView(0, null, list), R.id.title));
		// Row 0 is the first page, so the result code is 1.
		tap(list, 0, activity, 1);
	}
}
