// Stand-in for the YouTube app's player service API (not available here): loads a video's
// thumbnail into its YouTubeThumbnailView.
package com.google.android.youtube.player;

public interface YouTubeThumbnailLoader
{
	void setVideo(String videoId);
}
