/*
 * Checks that ImageHelper.loadImage decodes a bitmap at full size from either a blob or a file,
 * and returns null when the file does not exist.
 */
package dk.lannerex.pdf.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Bitmap;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.appcelerator.titanium.TiBlob;
import org.appcelerator.titanium.io.TiFile;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageHelperTest {

	@Test
	public void loadsABitmapFromABlobOrAFileAndNullForAMissingFile() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 30 x 20 PNG has unequal sides, so a swapped width and height would fail the asserts.
		ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", png);

		// The blob is decoded at its full 30 x 20 size, not scaled down.
		Bitmap fromBlob = ImageHelper.loadImage(TiBlob.blobFromData(png.toByteArray()), activity);
		assertEquals(30, fromBlob.getWidth());
		assertEquals(20, fromBlob.getHeight());

		File file = File.createTempFile("image", ".png");
		Files.write(file.toPath(), png.toByteArray());
		assertEquals(20, ImageHelper.loadImage(new TiFile(file), activity).getHeight());

		file.delete();
		// Once the file is deleted, loading returns null instead of throwing.
		assertNull(ImageHelper.loadImage(new TiFile(file), activity));
	}
}
