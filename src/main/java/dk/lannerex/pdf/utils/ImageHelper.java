/*
 * Loads a Bitmap from a Titanium blob, file or URL string through TiDrawableReference, and returns
 * null when reading fails with an IOException.
 */
package dk.lannerex.pdf.utils;

import android.app.Activity;
import android.graphics.Bitmap;

import java.io.IOException;

import org.appcelerator.kroll.common.Log;
import org.appcelerator.titanium.TiBlob;
import org.appcelerator.titanium.io.TiBaseFile;
import org.appcelerator.titanium.io.TiFile;
import org.appcelerator.titanium.view.TiDrawableReference;

public class ImageHelper {

	private static final String LCAT = "ImageHelper";
	
    public static Bitmap loadImage(Object inputImage, Activity activity) {
    		Bitmap bitmap = null;
    		try {
    			TiDrawableReference imageref = null;
    			// TiFile is tested before TiBaseFile, and both read the whole file into a blob.
    			// Any other object is cast to String, so an unexpected type throws a
    			// ClassCastException, which is not caught.
    			if (inputImage instanceof TiBlob) {
    				imageref = TiDrawableReference.fromBlob(activity, (TiBlob) inputImage);
    				bitmap = imageref.getBitmap();
    			} else if (inputImage instanceof TiFile) {
    				imageref = TiDrawableReference.fromBlob(activity, ((TiFile) inputImage).read());
    				bitmap = imageref.getBitmap();
    			} else if (inputImage instanceof TiBaseFile) {
    				imageref = TiDrawableReference.fromBlob(activity, ((TiBaseFile) inputImage).read());
    				bitmap = imageref.getBitmap();
    			} else {
    				imageref = TiDrawableReference.fromUrl(activity, (String) inputImage);
    				bitmap = imageref.getBitmap();
    			}
    		} catch (IOException e) {
    			Log.e(LCAT, e.getMessage());
    			e.printStackTrace();    	
    		}
            return bitmap; 
    }
}
