package dk.lannerex.pdf;

import android.graphics.RectF;

/**
 * One word of a page's text, with its bounds in page points.
 */
public class TextWord extends RectF {
	public final String w;

	public TextWord(String w, float left, float top, float right, float bottom) {
		super(left, top, right, bottom);
		this.w = w;
	}
}
