package dk.lannerex.pdf;

import android.graphics.RectF;

/**
 * A link on a page: its address and its area in page points. baseUrl keeps the address as the
 * document gives it, since url is rewritten when the link is shown.
 */
public class LinkInfo {
	public String url;
	public String baseUrl;
	public final RectF rect;

	public LinkInfo(String url, RectF rect) {
		this.url = url;
		this.rect = rect;
	}
}
