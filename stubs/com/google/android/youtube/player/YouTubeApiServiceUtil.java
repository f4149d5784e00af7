// Stand-in for the YouTube app's player service API (not available here): the service counts as
// available when the YouTube app is installed.
package com.google.android.youtube.player;

import android.content.Context;
import android.content.pm.PackageManager;

public class YouTubeApiServiceUtil
{
	static final String YOUTUBE_PACKAGE = "com.google.android.youtube";

	/**
	 * Checks installation only; the real API also reports outdated or disabled apps.
	 */
	public static YouTubeInitializationResult isYouTubeApiServiceAvailable(Context context) {
		try {
			context.getPackageManager().getPackageInfo(YOUTUBE_PACKAGE, 0);
			return YouTubeInitializationResult.SUCCESS;
		} catch (PackageManager.NameNotFoundException e) {
			return YouTubeInitializationResult.SERVICE_MISSING;
		}
	}
}
