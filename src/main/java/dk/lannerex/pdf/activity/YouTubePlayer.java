/*
 * Launches the standalone YouTube player for the "video_id" extra, starting at 0 ms with autoplay
 * off and lightbox mode on, then finishes itself at once so it never stays in the back stack.
 */
package dk.lannerex.pdf.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.youtube.player.YouTubeStandalonePlayer;

import dk.lannerex.pdf.utils.RHelper;

/**
 * Class generating a YouTubePlayer.
 */
public class YouTubePlayer extends FragmentActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RHelper.getLayout("empty_layout"));
        Intent intent = YouTubeStandalonePlayer.createVideoIntent(this, "YOUR_YOUTUBE_API_KEY",
                this.getIntent().getExtras().getString("video_id"), 0, false, true);
        this.startActivity(intent);
        this.finish();
    }
}
