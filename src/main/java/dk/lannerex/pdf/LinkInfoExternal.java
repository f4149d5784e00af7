package dk.lannerex.pdf;

import android.graphics.RectF;

import dk.lannerex.pdf.annotation.BaseAnnotation;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * A link to an address outside the document, with the annotation that opens it.
 */
public class LinkInfoExternal extends LinkInfo {
	private static final Pattern VIDEO = Pattern.compile("\\.(mp4|m4v|mov|3gp|webm|mkv)\\b");
	private static final Pattern IMAGE = Pattern.compile("\\.(png|jpe?g|gif|bmp|webp)\\b");

	public boolean isAutoPlay = false;
	private BaseAnnotation annotation;

	public LinkInfoExternal(String url, RectF rect) {
		super(url, rect);
	}

	/** The address without its bracketed parameters, in lower case. */
	private String target() {
		return url.replaceFirst("\\[.*\\]", "").toLowerCase(Locale.ENGLISH);
	}

	/** False for a local file path, which is what a localhost/Bundle link becomes. */
	public boolean isExternal() {
		return url.contains("://");
	}

	public boolean isYoutube() {
		return target().contains("youtube.com/");
	}

	public boolean hasVideoData() {
		return isYoutube() || VIDEO.matcher(target()).find();
	}

	public boolean isImageFormat() {
		return IMAGE.matcher(target()).find();
	}

	public boolean isMediaURI() {
		return hasVideoData() || isImageFormat();
	}

	public void addAnnotation(BaseAnnotation annotation) {
		this.annotation = annotation;
	}

	/** The annotation hears no more broadcasts; called when its holder is let go. */
	public void releaseAnnotation() {
		if (annotation != null) {
			annotation.unregisterBroadcast();
		}
	}

	public void openAnnotation() {
		if (annotation != null) {
			annotation.open();
		}
	}
}
