// Stand-in for the YouTube app's player service API (not available here): how a connection to
// that service turned out.
package com.google.android.youtube.player;

/**
 * The real enum has many more results.
 */
public enum YouTubeInitializationResult
{
	SUCCESS,
	SERVICE_MISSING
}
