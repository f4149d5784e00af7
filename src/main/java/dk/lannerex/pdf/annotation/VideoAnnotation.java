/*
 * Opens a video annotation by launching the video player activity. Online it passes the URL,
 * offline it passes the absolute path of a cached copy, and with neither it shows a no-network
 * toast. Inline mode behaves exactly like modal, and resizeDialog has no dialog to act on.
 */
package dk.lannerex.pdf.annotation;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import dk.lannerex.pdf.activity.NappVideoPlayer;
import dk.lannerex.pdf.media.MediaHolder;
import dk.lannerex.pdf.utils.RHelper;
import dk.lannerex.pdf.utils.SystemHelper;

/**
 * Class for playing the mp4 file in a MediaPlayer (Showed in a dialog).
 */

public class VideoAnnotation extends BaseAnnotation {

    private String TAG = "VideoAnnotation";

    /** Private class members **/
    private String url;

    public VideoAnnotation(Context context, MediaHolder mediaHolder) {
        super(context, mediaHolder);
    }

    @Override
    public boolean isModal() {
        return this.isModal;
    }

    /**
     * Only stores the URL; nothing is prepared or played here.
     */
    public void initMediaPlayer(String url) {
        this.url = url;

    }

    public VideoAnnotation(Context context, MediaHolder mediaHolder, String url) {
        // Goes through the two-argument constructor, so this annotation stays inline with isModal
        // false.
        this(context, mediaHolder);
        initMediaPlayer(url);
    }

    public VideoAnnotation(Context context, MediaHolder mediaHolder, String url, boolean isModal, int modalHeight, int modalWidth) {
        super(context, mediaHolder, isModal, modalHeight, modalWidth);
        initMediaPlayer(url);
    }

    @Override
    public void openModal() {
        // Online, the URL is passed unchanged and the player activity chooses between downloading
        // and using its cache.
        if (SystemHelper.isOnline(context)) {
            Intent i = new Intent(context, NappVideoPlayer.class);
            i.putExtra("video_path_key", url);
            context.startActivity(i);
        } else if (SystemHelper.cacheFileExists(context, url)) {
            Intent i = new Intent(context, NappVideoPlayer.class);
            // Offline with a cached copy, the player receives a local file path instead of the
            // URL.
            i.putExtra("video_path_key", SystemHelper.getCacheForUrl(context, url).getAbsolutePath());
            context.startActivity(i);
        } else {
            Toast.makeText(context, RHelper.getString("no_network"), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void openInline() {
        // Video always opens in the player activity, so inline mode reuses the modal path.
        openModal();
    }

    /**
     * Empty because the video plays in its own activity rather than in a dialog owned by this
     * class.
     */
    @Override
    public void resizeDialog() {

    }
}
