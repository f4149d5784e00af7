// Stand-in for the YouTube app's player service API (not available here): an intent that asks the
// YouTube app to play a video.
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class YouTubeStandalonePlayer
{
	/**
	 * developerKey is ignored here; the real API sends it to the YouTube app.
	 */
	public static Intent createVideoIntent(Activity activity, String developerKey, String videoId,
		int timeMillis, boolean autoplay, boolean lightboxMode) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
		intent.setPackage(YouTubeApiServiceUtil.YOUTUBE_PACKAGE);
		intent.putExtra("start_time_millis", timeMillis);
		intent.putExtra("autoplay", autoplay);
		intent.putExtra("lightbox_mode", lightboxMode);
		return intent;
	}
}
