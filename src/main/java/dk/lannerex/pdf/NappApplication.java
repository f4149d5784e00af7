package dk.lannerex.pdf;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;

import dk.lannerex.bitmap.utils.ImageFetcher;
import dk.lannerex.pdf.utils.RHelper;

/**
 * The PDF module's shared state: the open document and the look of the PDF screens.
 */
public class NappApplication {
	private static final int ACTION_BAR_COLOR = 0xFF2B5D8C;

	private static MuPDFCore core;

	public static MuPDFCore getCore() {
		return core;
	}

	static void setCore(MuPDFCore openCore) {
		core = openCore;
	}

	public static boolean hasCustomTheme() {
		return false;
	}

	/** The theme resource of a custom theme; only read when hasCustomTheme(). */
	public static int getCustomTheme() {
		return 0;
	}

	public static Drawable getActionBarDrawable() {
		return new ColorDrawable(ACTION_BAR_COLOR);
	}

	public static Drawable getBackgroundDrawable() {
		return new ColorDrawable(Color.LTGRAY);
	}

	public static int getThumbnailBackgroundColor() {
		return Color.WHITE;
	}

	public static int getActionBarIconColor() {
		return Color.WHITE;
	}

	/** Tints the icon of the menu item with the given id name in the action bar icon colour. */
	public static void tintMenuItem(String name, Menu menu) {
		MenuItem item = menu.findItem(RHelper.getId(name));
		if (item != null && item.getIcon() != null) {
			Drawable icon = item.getIcon().mutate();
			icon.setColorFilter(getActionBarIconColor(), PorterDuff.Mode.SRC_IN);
			item.setIcon(icon);
		}
	}

	public static ImageFetcher.ImageCacheParams getImageCacheParams() {
		return new ImageFetcher.ImageCacheParams();
	}
}
