/*
 * Shows a YouTube video as a tappable thumbnail inside the media holder and launches a player when
 * opened. If the YouTube API service reports SUCCESS, a YouTubeThumbnailView loads the thumbnail
 * for the video id cut from url, with a play overlay on top. If the service is unavailable or the
 * thumbnail view fails to initialize, a fallback downloads a cover image in a background task. The
 * fallback also starts a second task that resolves a stream url, stores it back into url and
 * passes it to initMediaPlayer. openModal, and openInline through it, starts YouTubePlayer with
 * the video id when the service is available and NappVideoPlayer with url otherwise.
 */
package dk.lannerex.pdf.annotation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;

import dk.lannerex.bitmap.utils.AsyncTask;
import dk.lannerex.pdf.activity.NappVideoPlayer;
import dk.lannerex.pdf.activity.YouTubePlayer;
import dk.lannerex.pdf.media.MediaHolder;
import dk.lannerex.pdf.utils.RHelper;
import dk.lannerex.pdf.utils.SystemHelper;
import dk.lannerex.youtube.YoutubeUtility;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;

public class YoutubeAnnotation extends VideoAnnotation {
	/**
	 * Set only on the fallback path, from the video id; null until then.
	 */
	public String coverImageUrl;
	private String TAG = "YoutubeAnnotation";
	/**
	 * Starts as the link passed in; the fallback's background task replaces it with the resolved
	 * stream url, which openModal and later getVideoId calls then read.
	 */
	private String url;

	public YoutubeAnnotation(Context context, MediaHolder mediaHolder, String url) throws IOException {
		super(context, mediaHolder);
		// When offline, no views are added and only the toast is shown; a later tap still has the
		// url. unregisterBroadcast runs in both cases.
		this.url = url;
		if (SystemHelper.isOnline(context)) {
			setup();
		} else {
			Toast.makeText(context, RHelper.getString("no_network"), Toast.LENGTH_LONG).show();
		}
		unregisterBroadcast();
	}

	private void setup() {
		// Only SUCCESS uses the thumbnail view; any other result goes straight to the fallback
		// cover.
		if (YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(context) == YouTubeInitializationResult.SUCCESS) {
			final ImageView imgView = new ImageView(context);
			imgView.setImageResource(RHelper.getDrawable("play_overlay"));
			final YouTubeThumbnailView v = new YouTubeThumbnailView(context);
			v.initialize("YOUR_YOUTUBE_API_KEY", new YouTubeThumbnailView.OnInitializedListener() {
				@Override
				public void onInitializationFailure(YouTubeThumbnailView thumbnailView, YouTubeInitializationResult result) {
					// Both views are removed before the fallback adds its own cover and overlay,
					// so the failed thumbnail and a second overlay are not left in the holder.
					mediaHolder.removeView(v);
					mediaHolder.removeView(imgView);
					setupFallbackImage();
				}

				@Override
				public void onInitializationSuccess(YouTubeThumbnailView thumbnailView, YouTubeThumbnailLoader thumbnailLoader) {
					thumbnailLoader.setVideo(getVideoId(url));

				}
			});
			// The views are added right away, before initialization reports back; the overlay is
			// added last.
			mediaHolder.addView(v);
			mediaHolder.addView(imgView);

		} else {
			setupFallbackImage();
		}
	}

	private void setupFallbackImage() {
		// Only starts the background lookup; the cover below is derived from the video id without
		// waiting for it.
		convertUrl(url);
		coverImageUrl = YoutubeUtility.getCoverImage(getVideoId(url));
		addCoverImage(context, getCoverImage());
		final ImageView imgView = new ImageView(context);
		imgView.setImageResource(RHelper.getDrawable("play_overlay"));
		mediaHolder.addView(imgView);
	}

	public String getCoverImage() {
		return coverImageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	private void convertUrl(final String url) {
		// If the lookup throws IOException, youtubeUrl stays null and url keeps its value, yet
		// onPostExecute still passes null to initMediaPlayer.
		AsyncTask<Object, Void, Void> youtubeInit = new AsyncTask<Object, Void, Void>() {
			String youtubeUrl;

			@Override
			protected Void doInBackground(Object... params) {
				try {
					youtubeUrl = URLDecoder.decode(YoutubeUtility.calculateYouTubeUrl("22", true, getVideoId(url)),
							"utf-8");
					setUrl(youtubeUrl);
				} catch (final IOException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				initMediaPlayer(youtubeUrl);
			}
		};

		youtubeInit.execute();
	}

	/**
	 * The empty ImageView is added to the holder at once; the bitmap is set later in
	 * onPostExecute, and stays unset if the download fails.
	 */
	public void addCoverImage(final Context context, final String pictureUrl) {
		final ImageView coverImage = new ImageView(context);

		try {
			AsyncTask<Object, Void, Void> coverImageTask = new AsyncTask<Object, Void, Void>() {
				Bitmap imageBm;

				@Override
				protected Void doInBackground(Object... objects) {
					try {
						final URL url = new URL(pictureUrl);
						URLConnection conn = url.openConnection();
						conn.connect();
						InputStream is = conn.getInputStream();
						BufferedInputStream bis = new BufferedInputStream(is);
						imageBm = BitmapFactory.decodeStream(bis);
						bis.close();
						is.close();
					} catch (Exception e) {
						Log.e(TAG, e.toString());
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void aVoid) {
					coverImage.setImageBitmap(imageBm);

				}
			};
			coverImageTask.execute();

		} catch (Exception e) {
			Log.e(TAG, e.toString());
			e.printStackTrace();
		}
		coverImage.setVisibility(View.VISIBLE);

		mediaHolder.addView(coverImage);
	}

	/**
	 * Returns the text after the first "v=" up to the next parameter, e.g. "…?v=abc123&t=5" gives
	 * "abc123". A url without "v=" text after it throws ArrayIndexOutOfBoundsException.
	 */
	private String getVideoId(final String url) {
		return url.split("v=")[1].split("&")[0];
	}

	@Override
	public void openModal() {
		// The network is checked again at tap time, apart from the check in the constructor.
		if (SystemHelper.isOnline(context)) {
			if (YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(context) == YouTubeInitializationResult.SUCCESS) {
				// Start video straight-away
				Intent i = new Intent(context, YouTubePlayer.class);
				i.putExtra("video_id", getVideoId(url));
				context.startActivity(i);
			} else {
				Intent i = new Intent(context, NappVideoPlayer.class);
				i.putExtra("video_path_key", url);
				context.startActivity(i);
			}
		} else {
			Toast.makeText(context, RHelper.getString("no_network"), Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void openInline() {
		// Inline playback takes the same path as the modal launch.
		openModal();
	}
}
