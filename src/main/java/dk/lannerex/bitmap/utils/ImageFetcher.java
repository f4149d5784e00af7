package dk.lannerex.bitmap.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import dk.lannerex.pdf.MuPDFCore;

/**
 * Renders page thumbnails off the main thread and keeps them in a memory cache. Keys are
 * "fileName|page".
 */
public class ImageFetcher {

	public static class ImageCacheParams {
		/** The memory cache's size in kilobytes: an eighth of what the VM may use. */
		public int memCacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
	}

	private final MuPDFCore mCore;
	private final int mWidth;
	private final int mHeight;
	private LruCache<String, Bitmap> mCache;
	private volatile boolean mExitTasksEarly = false;
	private boolean mPauseWork = false;
	private final Object mPauseWorkLock = new Object();

	public ImageFetcher(Context context, int width, int height, MuPDFCore core) {
		mCore = core;
		mWidth = width;
		mHeight = height;
	}

	public void addImageCache(FragmentManager fragmentManager, ImageCacheParams params) {
		mCache = new LruCache<String, Bitmap>(params.memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	/**
	 * Shows the page's thumbnail in the view, from the cache or rendered in the background. A view
	 * that is given another key meanwhile keeps the latest one.
	 */
	public void loadImage(final String key, final ImageView imageView) {
		imageView.setTag(key);
		Bitmap cached = (mCache == null) ? null : mCache.get(key);
		imageView.setImageBitmap(cached);
		if (cached != null) {
			return;
		}
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				synchronized (mPauseWorkLock) {
					while (mPauseWork && !isCancelled()) {
						try {
							mPauseWorkLock.wait();
						} catch (InterruptedException e) {
							return null;
						}
					}
				}
				if (mExitTasksEarly) {
					return null;
				}
				int page = Integer.parseInt(key.substring(key.lastIndexOf('|') + 1));
				return mCore.drawPage(page, mWidth, mHeight);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null && mCache != null) {
					mCache.put(key, bitmap);
				}
				if (bitmap != null && key.equals(imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}.execute();
	}

	/** Holds the workers back while true, e.g. during a fling. */
	public void setPauseWork(boolean pauseWork) {
		synchronized (mPauseWorkLock) {
			mPauseWork = pauseWork;
			if (!pauseWork) {
				mPauseWorkLock.notifyAll();
			}
		}
	}

	/** While true, workers that have not started rendering give up. */
	public void setExitTasksEarly(boolean exitTasksEarly) {
		mExitTasksEarly = exitTasksEarly;
	}

	public void clearCache() {
		if (mCache != null) {
			mCache.evictAll();
		}
	}

	/** The cache lives in memory only, so there is nothing to write out. */
	public void flushCache() {
	}

	public void closeCache() {
		clearCache();
		mCache = null;
	}
}
