package dk.lannerex.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.action.PDAction;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One open PDF document: its pages, outline, text, links and page images, read with PDFBox.
 * Page coordinates are points with the origin at the page's top left.
 */
public class MuPDFCore {
	private final File file;
	private final PDDocument document;
	private final PDFRenderer renderer;

	/** Throws when the file is missing or is not a PDF. */
	public MuPDFCore(Context context, String path) throws IOException {
		file = new File(path);
		document = PDDocument.load(file);
		renderer = new PDFRenderer(document);
	}

	public synchronized int countPages() {
		return document.getNumberOfPages();
	}

	public int countSinglePages() {
		return countPages();
	}

	public synchronized PointF getSinglePageSize(int page) {
		PDRectangle box = document.getPage(page).getCropBox();
		return new PointF(box.getWidth(), box.getHeight());
	}

	public String getFileName() {
		return file.getName();
	}

	public String getFileDirectory() {
		return file.getParent();
	}

	public synchronized boolean hasOutline() {
		PDDocumentOutline outline = document.getDocumentCatalog().getDocumentOutline();
		return outline != null && outline.hasChildren();
	}

	/** The outline's entries, nested ones flattened, in document order. */
	public synchronized OutlineItem[] getOutline() {
		List<OutlineItem> items = new ArrayList<OutlineItem>();
		PDDocumentOutline outline = document.getDocumentCatalog().getDocumentOutline();
		if (outline != null) {
			try {
				addOutlineItems(outline.getFirstChild(), items);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return items.toArray(new OutlineItem[items.size()]);
	}

	private void addOutlineItems(PDOutlineItem item, List<OutlineItem> items) throws IOException {
		for (; item != null; item = item.getNextSibling()) {
			PDPage page = item.findDestinationPage(document);
			items.add(new OutlineItem(item.getTitle(), page == null ? 0 : document.getPages().indexOf(page)));
			addOutlineItems(item.getFirstChild(), items);
		}
	}

	/** The page's lines of text, each a row of words with their bounds. */
	public synchronized TextWord[][] textLines(int page) {
		final List<TextWord[]> lines = new ArrayList<TextWord[]>();
		final List<TextWord> line = new ArrayList<TextWord>();
		try {
			PDFTextStripper stripper = new PDFTextStripper() {
				@Override
				protected void writeString(String text, List<TextPosition> positions) {
					RectF bounds = new RectF();
					for (TextPosition p : positions) {
						bounds.union(p.getXDirAdj(), p.getYDirAdj() - p.getHeightDir(),
							p.getXDirAdj() + p.getWidthDirAdj(), p.getYDirAdj());
					}
					line.add(new TextWord(text, bounds.left, bounds.top, bounds.right, bounds.bottom));
				}

				@Override
				protected void writeLineSeparator() {
					endLine();
				}

				@Override
				protected void writePageEnd() {
					endLine();
				}

				private void endLine() {
					if (!line.isEmpty()) {
						lines.add(line.toArray(new TextWord[line.size()]));
						line.clear();
					}
				}
			};
			stripper.setSortByPosition(true);
			stripper.setStartPage(page + 1);
			stripper.setEndPage(page + 1);
			stripper.getText(document);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return lines.toArray(new TextWord[lines.size()][]);
	}

	/** The areas where the text occurs on the page, ignoring case: one per hit, within a line. */
	public synchronized RectF[] searchPage(int page, String text) {
		String query = text.toLowerCase(Locale.ENGLISH);
		List<RectF> hits = new ArrayList<RectF>();
		for (TextWord[] line : textLines(page)) {
			StringBuilder joined = new StringBuilder();
			int[] starts = new int[line.length];
			for (int i = 0; i < line.length; i++) {
				starts[i] = joined.length();
				joined.append(line[i].w).append(' ');
			}
			String lower = joined.toString().toLowerCase(Locale.ENGLISH);
			for (int at = lower.indexOf(query); at >= 0 && !query.isEmpty(); at = lower.indexOf(query, at + 1)) {
				RectF hit = new RectF();
				for (int i = 0; i < line.length; i++) {
					if (starts[i] < at + query.length() && starts[i] + line[i].w.length() > at) {
						hit.union(line[i]);
					}
				}
				hits.add(hit);
			}
		}
		return hits.toArray(new RectF[hits.size()]);
	}

	/** The page's links to web addresses, each with its area. */
	public synchronized LinkInfo[] getPageLinks(int page) {
		List<LinkInfo> links = new ArrayList<LinkInfo>();
		try {
			PDPage pdPage = document.getPage(page);
			PDRectangle box = pdPage.getCropBox();
			for (PDAnnotation annotation : pdPage.getAnnotations()) {
				if (annotation instanceof PDAnnotationLink) {
					PDAction action = ((PDAnnotationLink) annotation).getAction();
					if (action instanceof PDActionURI) {
						PDRectangle r = annotation.getRectangle();
						links.add(new LinkInfoExternal(((PDActionURI) action).getURI(), new RectF(
							r.getLowerLeftX() - box.getLowerLeftX(), box.getUpperRightY() - r.getUpperRightY(),
							r.getUpperRightX() - box.getLowerLeftX(), box.getUpperRightY() - r.getLowerLeftY())));
					}
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return links.toArray(new LinkInfo[links.size()]);
	}

	/** The page drawn on white, stretched to width x height pixels. */
	public synchronized Bitmap drawPage(int page, int width, int height) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setBackground(Color.WHITE);
		graphics.clearRect(0, 0, width, height);
		PointF size = getSinglePageSize(page);
		try {
			renderer.renderPageToGraphics(page, graphics, width / size.x, height / size.y);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		} finally {
			graphics.dispose();
		}
		int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}
}
