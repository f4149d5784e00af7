// Stand-in for the YouTube app's player service API (not available here): a thumbnail view that
// connects at once, and whose loader marks the view with the video it was given.
package com.google.android.youtube.player;

import android.content.Context;
import android.widget.ImageView;

public class YouTubeThumbnailView extends ImageView
{
	public interface OnInitializedListener
	{
		void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader);

		void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult result);
	}

	public YouTubeThumbnailView(Context context) {
		super(context);
	}

	/**
	 * The real view connects to the service asynchronously.
	 */
	public void initialize(String developerKey, OnInitializedListener listener) {
		YouTubeInitializationResult result = YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(getContext());
		if (result != YouTubeInitializationResult.SUCCESS) {
			listener.onInitializationFailure(this, result);
			return;
		}
		listener.onInitializationSuccess(this, new YouTubeThumbnailLoader() {
			public void setVideo(String videoId) {
				// The real loader downloads and shows the thumbnail instead.
				setTag(videoId);
			}
		});
	}
}
