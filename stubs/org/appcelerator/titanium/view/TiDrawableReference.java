// Stand-in for Titanium's TiDrawableReference: decodes an image from a blob's bytes, a file path
// or a URL.
package org.appcelerator.titanium.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

import org.appcelerator.kroll.common.Log;
import org.appcelerator.titanium.TiBlob;

public class TiDrawableReference
{
	private TiBlob blob;
	private String url;

	public static TiDrawableReference fromBlob(Activity activity, TiBlob blob) {
		TiDrawableReference ref = new TiDrawableReference();
		ref.blob = blob;
		return ref;
	}

	public static TiDrawableReference fromUrl(Activity activity, String url) {
		TiDrawableReference ref = new TiDrawableReference();
		ref.url = url;
		return ref;
	}

	/** The decoded image, or null when it can't be read or decoded. */
	public Bitmap getBitmap() {
		if (blob != null) {
			byte[] bytes = blob.getBytes();
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		}
		// Text without "://" is read as a plain file path; Titanium also resolves app-relative
		// paths.
		try (InputStream in = url.contains("://") ? new URL(url).openStream() : new FileInputStream(url)) {
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			Log.e("TiDrawableReference", e.toString());
			return null;
		}
	}
}
