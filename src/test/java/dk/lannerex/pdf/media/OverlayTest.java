/*
 * Tests the media holders the reader puts on page 0 for each URI link: web links shown in dialogs
 * or inline web views, video links played online or from the cache, YouTube links with covers and
 * stream lookup, and cover images taken from a server or the bundle. A loopback server serves a
 * movie, PNG covers and a get_video_info reply, and YoutubeUtility.youtubeUrl points at it so
 * lookups stay local. Each test opens a fresh document through holders() and checks started
 * intents, dialogs, toasts and views. Losing the network is simulated by clearing the active
 * network info.
 */
package dk.lannerex.pdf.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.VideoView;

import com.google.android.youtube.player.YouTubeThumbnailView;
import com.google.common.util.concurrent.MoreExecutors;
import com.sun.net.httpserver.HttpServer;

import dk.lannerex.pdf.NappPDFPageView;
import dk.lannerex.pdf.NappPDFReaderView;
import dk.lannerex.pdf.TestPdf;
import dk.lannerex.pdf.activity.NappVideoPlayer;
import dk.lannerex.pdf.activity.YouTubePlayer;
import dk.lannerex.pdf.utils.DownloadFileService;
import dk.lannerex.pdf.utils.SystemHelper;
import dk.lannerex.samvirke.R;
import dk.lannerex.youtube.YoutubeUtility;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class OverlayTest {
	/**
	 * This is the stream URL the served info reply lists under format 22. Playback and format
	 * lookup are both checked against it.
	 */
	private static final String STREAM_22 = "http://127.0.0.1/v22.mp4";
	private final Application app = RuntimeEnvironment.getApplication();
	private HttpServer server;
	private String host;

	@Before
	public void serve() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
		// Stream entries are separated by commas, and each is a set of form-encoded fields. The
		// URL is encoded once here and again when the whole map is placed in the reply, so the
		// body holds it double-encoded.
		String streams = "itag=22&url=" + URLEncoder.encode(STREAM_22, "UTF-8") + "&type=video%2Fmp4,itag=18&url=x18";
		byte[] info = ("status=ok&fmt_list=" + URLEncoder.encode("22/1280x720/9/0/115,18/640x360/9/0/115", "UTF-8")
			+ "&url_encoded_fmt_stream_map=" + URLEncoder.encode(streams, "UTF-8")).getBytes();
		// The thumbnail path matches the video id abc123 used by the YouTube links.
		server = TestPdf.serve(Map.of("/movie.mp4", "movie".getBytes(), "/cover.png", png(), "/vi/abc123/0.jpg", png(),
			"/get_video_info", info));
		host = "127.0.0.1:" + server.getAddress().getPort();
		// This static field outlives the test. Every @Before points it at the new server's port.
		YoutubeUtility.youtubeUrl = "http://" + host;
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private static byte[] png() throws IOException {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// An 8 x 6 all-black PNG serves as a decodable image for covers and thumbnails.
		ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", png);
		return png.toByteArray();
	}

	/** The holders of the first page of a PDF with these links, as the reader shows them. */
	private static List<MediaHolder> holders(String... links) throws Exception {
		// Only page 0 is examined, and its holders are returned in child order.
		ViewGroup page = (NappPDFPageView) TestPdf.reader(TestPdf.open(TestPdf.write(links).getPath())).getChildAt(0);
		List<MediaHolder> holders = new ArrayList<MediaHolder>();
		for (int i = 0; i < page.getChildCount(); i++) {
			if (page.getChildAt(i) instanceof MediaHolder) {
				holders.add((MediaHolder) page.getChildAt(i));
			}
		}
		return holders;
	}

	private ConnectivityManager connectivity() {
		return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	private void goOffline() {
		// A null active network counts as offline for code that checks getActiveNetworkInfo.
		shadowOf(connectivity()).setActiveNetworkInfo(null);
	}

	private Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	private static WindowManager.LayoutParams clickForDialog(View holder) {
		holder.performClick();
		// Clicking opens a dialog, and the attributes of the latest dialog's window give its size.
		return ShadowAlertDialog.getLatestAlertDialog().getWindow().getAttributes();
	}

	/** A finger's tap, through the holder's touch handling. */
	private static void tap(View holder) {
		// Down and up at the same spot 10 ms apart form a tap for the holder's touch handling. The
		// idle then runs whatever the tap posted.
		holder.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		holder.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String loaded(View webView) {
		return shadowOf((WebView) webView).getLastLoadedUrl();
	}

	@Test
	public void webLinksOpenDialogsSizedToTheScreenOrTheirParameterAndResize() throws Exception {
		final List<String> taps = new ArrayList<String>();
		// Records the value extra of every didTapOnAnnotation broadcast, in order.
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				taps.add(intent.getStringExtra("value"));
			}
		}, new IntentFilter("didTapOnAnnotation"));
		// The links are a plain http link, a napp link with a modal flag and a 300x200 size in its
		// bracketed parameters, and an https link.
		List<MediaHolder> holders = holders("http://example.com/page", "napp://example.com/form[modal:yes,size:300x200]",
			"https://example.com/secure");

		WindowManager.LayoutParams screen = clickForDialog(holders.get(0));
		// With no size parameter the dialog takes the full 320 x 470 size of Robolectric's default
		// screen.
		assertEquals(320, screen.width);
		assertEquals(470, screen.height);
		shadowOf(Looper.getMainLooper()).idle();
		// Idling delivers the local broadcast, whose value is the link's URI.
		assertEquals("http://example.com/page", taps.get(0));

		WindowManager.LayoutParams sized = clickForDialog(holders.get(1));
		// The size parameter takes the place of the screen size.
		assertEquals(300, sized.width);
		assertEquals(200, sized.height);
		// The screen shrinks to 200 x 300 and the reader, the holder's grandparent, is laid out
		// again. The open 300-wide dialog no longer fits, so it narrows to 192.
		RuntimeEnvironment.setQualifiers("w200dp-h300dp");
		((View) holders.get(1).getParent().getParent()).layout(0, 0, 200, 300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(192, ShadowAlertDialog.getLatestAlertDialog().getWindow().getAttributes().width);

		clickForDialog(holders.get(2));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The https link loads unchanged in the dialog's web view.
		assertEquals("https://example.com/secure", loaded(dialog.findViewById(R.id.webview)));
	}

	@Test
	public void webviewAndBundleLinksOpenInlineAtOnce() throws Exception {
		// Both links load in a web view inside the holder with no tap. The webview scheme is
		// swapped for http, and localhost/Bundle maps to the external storage directory.
		List<MediaHolder> holders = holders("webview://example.com/inline", "localhost/Bundle/page.html");
		assertEquals("http://example.com/inline", loaded(holders.get(0).getChildAt(0)));
		String bundle = Environment.getExternalStorageDirectory().getPath();
		assertEquals("file://" + bundle + "/page.html", loaded(holders.get(1).getChildAt(0)));

		// Two pages on, the page's holders are let go and their annotations stop listening.
		Map<?, ?> receivers = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(app), "mReceivers");
		int listening = receivers.size();
		((NappPDFReaderView) holders.get(0).getParent().getParent()).setDisplayedPage(2);
		assertEquals(listening - 2, receivers.size());
	}

	@Test
	public void aVideoLinkPlaysOnlineOrFromTheCacheOrSaysThereIsNoNetwork() throws Exception {
		MediaHolder holder = holders("napp://" + host + "/movie.mp4").get(0);
		ImageView overlay = (ImageView) holder.getChildAt(0);
		// Before playback the holder shows the play overlay drawable.
		assertEquals(R.drawable.play_overlay, shadowOf(overlay.getDrawable()).getCreatedFromResId());

		tap(holder);
		// Online, the player is started with the server URL of the movie.
		assertEquals("http://" + host + "/movie.mp4", nextStarted().getStringExtra("video_path_key"));

		goOffline();
		// Offline, a cache file for that URL lets the player start on the cached file.
		File cached = SystemHelper.getCacheForUrl(app, "http://" + host + "/movie.mp4");
		Files.write(cached.toPath(), "movie".getBytes());
		holder.performClick();
		assertEquals(cached.getPath(), nextStarted().getStringExtra("video_path_key"));

		cached.delete();
		holder.performClick();
		// Offline with no cache file, no activity starts and a toast says so.
		assertNull(nextStarted());
		assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anAutostartVideoPlaysAtOnceAndThePlayerCachesIt() throws Exception {
		// With the autostart parameter, building the page starts the player with no tap.
		holders("napp://" + host + "/movie.mp4[autostart:true]");
		Intent play = nextStarted();
		assertEquals(NappVideoPlayer.class.getName(), play.getComponent().getClassName());

		// Keeping the controller lets recreate() stand in for a rotation.
		ActivityController<NappVideoPlayer> rotating = Robolectric.buildActivity(NappVideoPlayer.class, play).setup();
		NappVideoPlayer player = rotating.get();
		// Robolectric only records started services, so the download service is run by hand.
		// Afterwards the cache file exists.
		Intent download = shadowOf(app).getNextStartedService();
		assertEquals(DownloadFileService.class.getName(), download.getComponent().getClassName());
		Robolectric.buildService(DownloadFileService.class, download).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(SystemHelper.cacheFileExists(app, "http://" + host + "/movie.mp4"));

		VideoView video = (VideoView) player.findViewById(R.id.videoView);
		final MediaPlayer.OnVideoSizeChangedListener[] sizeListener = new MediaPlayer.OnVideoSizeChangedListener[1];
		// This subclass captures the size listener and turns start() into a no-op, so the
		// callbacks can be driven with no real playback.
		MediaPlayer mp = new MediaPlayer() {
			@Override
			public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
				sizeListener[0] = listener;
			}

			@Override
			public void start() {
			}
		};
		// The prepared callback runs first, and then a 640 x 360 size is reported through the
		// captured listener.
		shadowOf(video).getOnPreparedListener().onPrepared(mp);
		sizeListener[0].onVideoSizeChanged(mp, 640, 360);
		ViewGroup controller = ReflectionHelpers.getField(video, "mMediaController");
		// The last child of the media controller is taken as the fullscreen toggle.
		View fullscreen = controller.getChildAt(controller.getChildCount() - 1);
		fullscreen.performClick();
		// Each click switches the video width between MATCH_PARENT and WRAP_CONTENT.
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, video.getLayoutParams().width);
		fullscreen.performClick();
		assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, video.getLayoutParams().width);
		fullscreen.performClick();
		// After a third click the video is fullscreen again, and recreating the activity keeps it
		// fullscreen.
		player = rotating.recreate().get();
		video = (VideoView) player.findViewById(R.id.videoView);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, video.getLayoutParams().width);

		// When playback completes, the player finishes.
		shadowOf(video).getOnCompletionListener().onCompletion(mp);
		assertTrue(player.isFinishing());
		player = Robolectric.buildActivity(NappVideoPlayer.class, play).setup().get();
		// The video occupies 100,100 to 220,190. A touch at 150,150 falls inside and keeps the
		// player open, while a touch at 1,1 falls outside and finishes it.
		player.findViewById(R.id.videoView).layout(100, 100, 220, 190);
		player.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 150, 0));
		assertFalse(player.isFinishing());
		player.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertTrue(player.isFinishing());

		goOffline();
		// Offline, the player plays the file the download service cached earlier.
		player = Robolectric.buildActivity(NappVideoPlayer.class, play).setup().get();
		assertEquals(SystemHelper.getCacheForUrl(app, "http://" + host + "/movie.mp4").getPath(),
			shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoPath());
	}

	@Test
	public void aYoutubeLinkShowsItsCoverAndPlaysTheConvertedStream() throws Exception {
		// Its background work runs after the holder is built, as on a device.
		List<Runnable> background = new ArrayList<Runnable>();
		// Background runnables are collected instead of run, so the holder is fully built first.
		// They run next, and the idle then delivers their results on the main thread.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		MediaHolder holder = holders("napp://www.youtube.com/watch?v=abc123").get(0);
		background.forEach(Runnable::run);
		shadowOf(Looper.getMainLooper()).idle();
		// Once background work is done the holder has two children, the first an ImageView with
		// the fetched thumbnail.
		assertEquals(2, holder.getChildCount());
		assertNotNull(((BitmapDrawable) ((ImageView) holder.getChildAt(0)).getDrawable()).getBitmap());
		holder.performClick();
		// With no YouTube app installed, a click plays the format 22 stream from the info reply,
		// passed on as a decoded URL.
		assertEquals(STREAM_22, nextStarted().getStringExtra("video_path_key"));

		PackageInfo youtubeApp = new PackageInfo();
		youtubeApp.packageName = "com.google.android.youtube";
		// Once the YouTube package is installed, the holder uses a YouTubeThumbnailView tagged
		// with the bare video id. The &t=5 part is not included in the tag.
		shadowOf(app.getPackageManager()).installPackage(youtubeApp);
		holder = holders("napp://www.youtube.com/watch?v=abc123&t=5").get(0);
		assertEquals("abc123", ((YouTubeThumbnailView) holder.getChildAt(0)).getTag());
		holder.performClick();
		YouTubePlayer player = Robolectric.buildActivity(YouTubePlayer.class, nextStarted()).setup().get();
		// The YouTubePlayer activity hands the id on in a vnd.youtube view intent and finishes.
		assertEquals("vnd.youtube:abc123", nextStarted().getDataString());
		assertTrue(player.isFinishing());

		// The online network info is saved before goOffline discards it, so it can be restored
		// later.
		NetworkInfo online = connectivity().getActiveNetworkInfo();
		goOffline();
		holder = holders("napp://www.youtube.com/watch?v=abc123").get(0);
		// Offline, the YouTube holder is left empty and a toast reports the missing network.
		assertEquals(0, holder.getChildCount());
		assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
		// Tapped once the network is back.
		shadowOf(connectivity()).setActiveNetworkInfo(online);
		holder.performClick();
		// The holder built while offline still plays once the network is back, passing the video
		// id.
		assertEquals("abc123", nextStarted().getStringExtra("video_id"));
	}

	@Test
	public void coversComeFromAServerOrTheBundle() throws Exception {
		// The bundle cover is written to external storage, where localhost/Bundle paths resolve.
		Files.write(new File(Environment.getExternalStorageDirectory(), "cover.png").toPath(), png());
		for (MediaHolder holder : holders("napp://" + host + "/movie.mp4[cover:http://" + host + "/cover.png]",
			"napp://localhost/Bundle/movie.mp4[cover:http://localhost/Bundle/cover.png]")) {
			// Idling per holder lets each cover load finish before its image is checked.
			shadowOf(Looper.getMainLooper()).idle();
			assertNotNull(((BitmapDrawable) ((ImageView) holder.getChildAt(0)).getDrawable()).getBitmap());
		}
	}

	@Test
	public void youtubeUrlsComeInTheAskedFormatOrTheBestBelowIt() throws Exception {
		String encoded22 = URLEncoder.encode(STREAM_22, "UTF-8");
		// A format present in the reply returns its URL with one level of encoding still applied.
		// With true, a missing 37 resolves to 22, and 18 returns its bare "x18".
		assertEquals(encoded22, YoutubeUtility.calculateYouTubeUrl("22", false, "abc123"));
		assertEquals(encoded22, YoutubeUtility.calculateYouTubeUrl("37", true, "abc123"));
		assertEquals("x18", YoutubeUtility.calculateYouTubeUrl("18", true, "abc123"));
		// Both cases throw IOException: 37 without the flag, and 36 even with it.
		for (String format : new String[] {"37", "36"}) {
			try {
				YoutubeUtility.calculateYouTubeUrl(format, format.equals("36"), "abc123");
				fail("format " + format);
			} catch (IOException expected) {
			}
		}
	}
}
