/*
 * Plays one video full-window without a title bar, and closes itself when playback completes or
 * when a touch goes down outside the video's bounds. onCreate reads the path and an optional start
 * position from the intent extras and lets a saved state override the position. It then either
 * hands an uncached online URL to the download service or, when offline with a cached copy,
 * switches to the cached file path, before giving the path to the VideoView. Once the player is
 * prepared it seeks and starts, and each video size change installs a controller whose extra
 * button toggles between a centered wrap-content view and a black, parent-filling one. The
 * full-screen flag and the position survive rotation through the saved-state bundle.
 */
package dk.lannerex.pdf.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import dk.lannerex.pdf.utils.DownloadFileService;
import dk.lannerex.pdf.utils.RHelper;
import dk.lannerex.pdf.utils.SystemHelper;

/**
 * Class generating a NappVideoPlayer (Showed in a dialog).
 */

public class NappVideoPlayer extends FragmentActivity {

    /**
     * Bundle key for the full-screen flag; the position is saved under the same key as the intent
     * extra, so onCreate reads both sources with one name.
     */
    private static final String FULLSCREEN_TAG = "isFullScreen";

    /**
     * True when the video fills its parent layout over a black background; changeView and the
     * controller's button icon both read it.
     */
    private boolean mIsFullScreen = false;
    /**
     * Start position in milliseconds, passed to seekTo; 0 means play from the beginning without
     * seeking.
     */
    private int mPosition;

    /**
     * Private class members
     */
    private RelativeLayout mVideoLayout;
    private VideoView mVideoView;
    private NappVideoController mMediaController;
    /**
     * Either the path or URL from the intent, or, when offline with a cached copy, the absolute
     * path of that cache file.
     */
    private String mFilepath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both window calls come before setContentView, because a window feature must be requested
        // before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        /** Get the filepath for the file**/
        mFilepath = getIntent().getExtras().getString("video_path_key");

		/** See if resuming the video to **/
        if (getIntent().getExtras().containsKey("playback_position_key")) {
            mPosition = getIntent().getExtras().getInt("playback_position_key");
        } else {
            mPosition = 0;
        }
        /** We have a change in the device rotation **/
        if (savedInstanceState != null) {
            // onSaveInstanceState stores the position only while playing, so a video paused before
            // rotation restarts from the intent's start position.
            mPosition = savedInstanceState.getInt("playback_position_key", mPosition);
        }

        /** See if we need to download the video and place it into the cache folder**/
        if (!SystemHelper.cacheFileExists(this, mFilepath) && SystemHelper.isOnline(this)) {
            // Online without a cached copy, the URL is handed to the download service in its "url"
            // extra, while playback below still uses the original path.
            Intent downloadService = new Intent(this, DownloadFileService.class);
            downloadService.putExtra("url", mFilepath);
            startService(downloadService);
        } else if (!SystemHelper.isOnline(this) && SystemHelper.cacheFileExists(this, mFilepath)) {
            // Offline, a video that is in the cache plays from its cache file.
            mFilepath = SystemHelper.getCacheForUrl(this, mFilepath).getAbsolutePath();
        }
        // The layout and view ids are looked up by their string names, so the layout must define
        // video_player with views named videoView and videoLayout.
        setContentView(RHelper.getLayout("video_player"));
        mVideoView = (VideoView) findViewById(RHelper.getId("videoView"));
        mVideoLayout = (RelativeLayout) findViewById(RHelper.getId("videoLayout"));
        mVideoView.setVideoPath(mFilepath);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // A position of 0 skips the seek; for example, a rotation saved at 42000 ms makes
                // playback resume here at 42000 ms.
                if (mPosition != 0) {
                    mp.seekTo(mPosition);
                }
                mp.start();
                // The controller is built only once the video size is known, so it anchors to a
                // VideoView that already has its real dimensions; each later size change builds
                // and anchors a new controller.
                mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                        mMediaController = new NappVideoController(NappVideoPlayer.this);
                        mMediaController.setMediaPlayer(mVideoView);
                        mVideoView.setMediaController(mMediaController);
                        mMediaController.setAnchorView(mVideoView);
                    }
                });
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Reaching the end of the video closes the activity.
                finish();
            }
        });

        // Only after a rotation is the saved full-screen flag reapplied; on first launch the
        // VideoView keeps the layout parameters from the XML.
        if (savedInstanceState != null) {
            mIsFullScreen = savedInstanceState.getBoolean(FULLSCREEN_TAG, false);
            changeView();
        }
        // Hides the navigation bar; toggleFullScreen repeats this after each layout change.
        hideSoftKeys();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mVideoView.isPlaying()) {
            outState.putInt("playback_position_key", mVideoView.getCurrentPosition());
        }
        outState.putBoolean(FULLSCREEN_TAG, mIsFullScreen);
    }

    /**
     * Flips the flag, then reapplies the layout and hides the navigation bar again; the
     * controller's button updates its own icon after this returns.
     */
    private void toggleFullScreen() {
        mIsFullScreen = !mIsFullScreen;
        changeView();
        hideSoftKeys();
    }

    /**
     * Both modes keep the video centered in its parent: full screen stretches it to match the
     * parent over black, while the normal mode wraps the content over a transparent background.
     */
    private void changeView() {
        RelativeLayout.LayoutParams lp;
        if (mIsFullScreen) {
            lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mVideoLayout.setBackgroundColor(Color.BLACK);
        } else {
            lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mVideoLayout.setBackgroundColor(Color.TRANSPARENT);
        }
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mVideoView.setLayoutParams(lp);
    }

    @SuppressLint("InlinedApi")
    private void hideSoftKeys() {
        // SYSTEM_UI_FLAG_HIDE_NAVIGATION needs API level 14, which is why the InlinedApi lint
        // warning is suppressed.
        mVideoLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * True on API level 14 or newer.
     */
    public static boolean hasICS() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * Detect outside activity (close activity if detected)
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only an ACTION_DOWN outside the video's hit rectangle finishes the activity; moves and
        // ups outside it do nothing extra, and every event is still passed on to the normal
        // dispatch.
        Rect dialogBounds = new Rect();
        mVideoView.getHitRect(dialogBounds);
        if (!dialogBounds.contains((int) ev.getX(), (int) ev.getY())) {
            // You clicked outside of the dialog:
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                finish();
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * MediaController that adds a right-aligned expand/collapse button every time it is anchored.
     */
    private class NappVideoController extends MediaController {

        public NappVideoController(Context context) {
            super(context);
        }

        @Override
        public void setAnchorView(View view) {
            super.setAnchorView(view);
            // A new button is created on each anchor call, and its starting icon mirrors the
            // current mode, so a restored full-screen state shows the collapse icon.
            final ImageButton ib = new ImageButton(getContext());
            if (mIsFullScreen) {
                ib.setImageResource(RHelper.getDrawable("ic_action_collapse"));
            } else {
                ib.setImageResource(RHelper.getDrawable("ic_action_expand"));
            }
            // Resource 0 removes the button's default background.
            ib.setBackgroundResource(0);
            ib.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The mode is toggled first so that the icon chosen below reflects the new
                    // state.
                    NappVideoPlayer.this.toggleFullScreen();
                    if (mIsFullScreen) {
                        ib.setImageResource(RHelper.getDrawable("ic_action_collapse"));
                    } else {
                        ib.setImageResource(RHelper.getDrawable("ic_action_expand"));
                    }
                }
            });
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Right gravity in the controller's frame places the button at its right edge, above
            // the standard controls.
            params.gravity = Gravity.RIGHT;
            addView(ib, params);
        }
    }
}
