/*
 * Builds the fixtures shared by the reader, screen and overlay tests. write() uses PDFBox to
 * produce a fixed three-page document with text, a two-level outline and optional URI links on
 * chosen pages. open() drives the module's open call from the root activity, idles the main
 * looper, and starts by hand whatever reader activity the call requested. reader() pulls the
 * reader view out of that activity, and serve() and address() provide a loopback HTTP server on a
 * free port. write() always overwrites the same file in the app's files directory, so each call
 * replaces the previous document.
 */
package dk.lannerex.pdf;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;

import dk.lannerex.pdf.activity.NappPDFActivity;
import dk.lannerex.samvirke.SamvirkeActivity;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helpers: a three-page PDF (text, an outline with a nested entry, URI links), the reader
 * opened on it as the Titanium app opens it, and a local HTTP server.
 */
public final class TestPdf {
	/**
	 * Holds one array per page, with one drawn line per entry; the document's page count is
	 * TEXT.length. The search tests rely on "budget" appearing on the second and third pages and
	 * "welcome" only on the first.
	 */
	static final String[][] TEXT = {
		{"Welcome to the members magazine"},
		{"Budget for the year", "Costs and income"},
		{"Budget summary"}};

	/** Writes the PDF; linksPerPage[i] are the URI links of page i, stacked down the page. */
	public static File write(String[]... linksPerPage) throws IOException {
		// The path is the same on every call, so a later write replaces an earlier document.
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "magazine.pdf");
		try (PDDocument doc = new PDDocument()) {
			for (int i = 0; i < TEXT.length; i++) {
				// Each page is 300 x 400 pt, and PDF coordinates start at the bottom-left corner.
				PDPage page = new PDPage(new PDRectangle(300, 400));
				doc.addPage(page);
				try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
					content.beginText();
					content.setFont(PDType1Font.HELVETICA, 12);
					// A y of 360 on a 400 pt page puts the first baseline 40 pt below the top, 20
					// pt in from the left.
					content.newLineAtOffset(20, 360);
					for (String line : TEXT[i]) {
						content.showText(line);
						// The offset is relative to the start of the current line, so each further
						// line sits 20 pt lower.
						content.newLineAtOffset(0, -20);
					}
					content.endText();
				}
				// Pages at or beyond linksPerPage.length get no links, so calling write() with no
				// arguments produces a document with no links at all.
				for (int l = 0; i < linksPerPage.length && l < linksPerPage[i].length; l++) {
					PDActionURI action = new PDActionURI();
					action.setURI(linksPerPage[i][l]);
					PDAnnotationLink link = new PDAnnotationLink();
					// The rectangle is given as x, y, width and height. Link l spans y from 250 -
					// 60l to 300 - 60l, so l = 0 covers 250..300 and l = 1 covers 190..240,
					// stacked down the page with 10 pt gaps.
					link.setRectangle(new PDRectangle(20, 250 - 60 * l, 100, 50));
					link.setAction(action);
					page.getAnnotations().add(link);
				}
			}
			// The outline has Intro pointing at page 0, Budget at page 1, and Summary nested under
			// Budget at page 2. That gives the outline screen its three rows.
			PDDocumentOutline outline = new PDDocumentOutline();
			doc.getDocumentCatalog().setDocumentOutline(outline);
			outline.addLast(outlineItem(doc, "Intro", 0));
			PDOutlineItem budget = outlineItem(doc, "Budget", 1);
			outline.addLast(budget);
			budget.addLast(outlineItem(doc, "Summary", 2));
			// Saving happens inside the try, so the document is written before try-with-resources
			// closes it.
			doc.save(file);
		}
		return file;
	}

	/**
	 * The destination points at the page object taken from the document, so the page must already
	 * have been added.
	 */
	private static PDOutlineItem outlineItem(PDDocument doc, String title, int page) {
		PDPageFitDestination destination = new PDPageFitDestination();
		destination.setPage(doc.getPage(page));
		PDOutlineItem item = new PDOutlineItem();
		item.setTitle(title);
		item.setDestination(destination);
		return item;
	}

	/** Calls the module's open from the app's root activity; the reader it starts, or null. */
	public static NappPDFActivity open(String pathOrUrl) {
		// setup() creates, starts and resumes the root activity, so it is the app's current
		// activity when the module opens the reader.
		Robolectric.buildActivity(SamvirkeActivity.class).setup();
		new NapppdfModule().open(pathOrUrl);
		// Idling runs the posted work, such as the download, the checks and the activity start, so
		// the start request is recorded before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric only records started activities. Taking the next one consumes it, and null
		// means open started nothing.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		// The recorded intent is launched by hand. The second idle lets the reader lay out and
		// render its first page.
		NappPDFActivity activity = Robolectric.buildActivity(NappPDFActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	public static NappPDFReaderView reader(NappPDFActivity activity) {
		// The reader is the first child of the activity's content frame, which is the view set as
		// its content.
		return (NappPDFReaderView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Serves each path's body on 127.0.0.1 (404 for others); the caller stops the server. */
	public static HttpServer serve(final Map<String, byte[]> files) throws IOException {
		// Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = files.get(exchange.getRequestURI().getPath());
			// A length of -1 means the response has no body, which the 404 case uses.
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				// Closing the response stream completes the exchange. The 404 case writes an empty
				// array so both cases take the same path.
				out.write(body == null ? new byte[0] : body);
			}
		});
		server.start();
		return server;
	}

	public static String address(HttpServer server, String path) {
		// The port is read back from the bound address because it was chosen only when the server
		// was created.
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}
}
