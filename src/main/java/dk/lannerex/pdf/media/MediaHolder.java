package dk.lannerex.pdf.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import dk.lannerex.bitmap.utils.AsyncTask;
import dk.lannerex.pdf.LinkInfoExternal;
import dk.lannerex.pdf.NappPDFPageView;
import dk.lannerex.pdf.NappPDFReaderView;
import dk.lannerex.pdf.annotation.VideoAnnotation;
import dk.lannerex.pdf.annotation.WebviewAnnotation;
import dk.lannerex.pdf.annotation.YoutubeAnnotation;
import dk.lannerex.pdf.utils.RHelper;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class MediaHolder extends FrameLayout {

    private static final String TAG = "MediaHolder";
    private LinkInfoExternal linkInfo;
    private String uriString;
    private Context context;
    /**
     * One entry per bracketed option, in order: [name, value] when the option had ':' or '=',
     * otherwise just [name].
     */
    private ArrayList<String[]> params;

    /**
     * Size in dp handed to modal annotations; set by a size option, then replaced by the screen
     * size when cleanUrl makes the link modal.
     */
    private int modalWidth;
    private int modalHeight;

    private boolean autoPlay = false;
    /**
     * Set by modal:yes or by cleanUrl for plain links; passed to video and web-view annotations.
     */
    private boolean modal = false;
    private boolean isNappLink=false;

    /**
     * The most recent cover view; removeCoverImage removes only this one.
     */
    private ImageView coverImage;

    public final static String URI_STRING_KEY = "uri_string_key";
    public final static String INITIAL_SLIDE_POSITION = "initial_slide_position";
    public final static String PLAYBACK_POSITION_KEY = "playback_position_key";
    public final static String AUTO_PLAY_KEY = "auto_play_key";
    public final static String VIDEO_PATH_KEY = "video_path_key";
    public final static String PLAY_DELAY_KEY = "play_delay_key";
    public final static String BG_COLOR_KEY = "bg_color_key";
    public final static String TRANSITION_KEY = "transition_key";
    public final static String BASE_PATH_KEY = "base_path_key";
    public final static String FULL_PATH_KEY = "full_path_key";

    /**
     * Leaves every field at its default, so linkInfo stays null and no annotation is made.
     */
    public MediaHolder(Context context) {
        super(context);
    }

    /**
     * Builds at most one annotation for the link. A null url only logs a warning and leaves the
     * holder with no annotation.
     */
    public MediaHolder(Context context, LinkInfoExternal link, String basePath) throws IllegalStateException {
        super(context);
        this.context = context;
        linkInfo = link;
        uriString = link.url;
        // Keeps the raw address, markers and options included, so a holder can later be rebuilt
        // from it; link.url is replaced by the cleaned form below.
        link.baseUrl = uriString;
        params = new ArrayList<String[]>();
        if (uriString == null) {
            Log.w(TAG, "URI can not be empty! basePath = " + basePath);
        } else {
            uriString = cleanUrl(uriString);
            link.url = uriString;
            if (link.isExternal()) {
                if (link.hasVideoData() && isNappLink) {
                    if (link.isYoutube()) {
                        try {
                            YoutubeAnnotation youtube = new YoutubeAnnotation(this.context, this, uriString);
                            link.addAnnotation(youtube);
                        } catch (IOException e) {
                            Log.e(TAG, e.toString());
                        }

                    } else {
                        // Passes the modal flag and size gathered by cleanUrl.
                        VideoAnnotation videoano = new VideoAnnotation(this.context, this, uriString, modal, modalHeight,
                                modalWidth);
                        link.addAnnotation(videoano);
                        if(autoPlay){
                            link.openAnnotation();
                        }
                        // An inline video gets a play overlay, added after, and so drawn over, any
                        // cover image added during cleanUrl.
                        if (!videoano.isModal()) {
                            ImageView imgView = new ImageView(context);
                            imgView.setImageResource(RHelper.getDrawable("play_overlay"));
                            addView(imgView);
                        }
                    }
                } else if (!link.isImageFormat() && (!link.isMediaURI() || !isNappLink)) {
                    WebviewAnnotation webview = new WebviewAnnotation(this.context, this, uriString, modal, modalHeight,
                                                                      modalWidth);
                    link.addAnnotation(webview);
                    if (autoPlay) {
                        link.openAnnotation();
                    }
                }
            } else {
                // Internal links: plain content opens in a web view at once, whatever autoPlay is.
                // Video data gets the video annotation without modal size and opens only on
                // autoPlay.
                if (!link.hasVideoData() && !link.isMediaURI()) {
                    if (!link.isMediaURI()) {
                        WebviewAnnotation webview = new WebviewAnnotation(this.context, this, uriString, modal, modalHeight,
                                                                          modalWidth);
                        link.addAnnotation(webview);
                        link.openAnnotation();
                    }
                } else if (link.hasVideoData()) {
                    VideoAnnotation videoano = new VideoAnnotation(this.context, this, uriString);
                    link.addAnnotation(videoano);
                    if (autoPlay) {
                        link.openAnnotation();
                    }
                } else if (link.isImageFormat()) {
                }
            }
        }
    }

    /**
     * Adds the cover view at once and fills it later. A remote address is fetched by a background
     * task; a bundle address is decoded here from the file it maps to.
     */
    public void addCoverImage(Context context, final String pictureUrl) {
        coverImage = new ImageView(context);

        if (!pictureUrl.startsWith("http://localhost/Bundle")) {
            try {
                // onPostExecute sets the bitmap; if the download or decode failed, imageBm is
                // still null and the view stays empty.
                AsyncTask<Object, Void, Void> coverImageTask = new AsyncTask<Object, Void, Void>() {
                    Bitmap imageBm;

                    @Override
                    protected Void doInBackground(Object... objects) {
                        try {
                            URL url = new URL(pictureUrl);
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
        } else {
            try {
                // Reuses cleanUrl for the bundle mapping; that call also runs buildParams and the
                // modal step on this holder's shared fields.
                String s = cleanUrl(pictureUrl);
                Bitmap bm = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(Uri.parse("file://" + s)));
                coverImage.setImageBitmap(bm);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
                e.printStackTrace();
            }
        }
        coverImage.setVisibility(View.VISIBLE);
        addView(coverImage);
    }

    /**
     * Does nothing when no cover was ever added.
     */
    public void removeCoverImage() {
        if (coverImage != null) {
            removeView(coverImage);
        }
    }

    /**
     * Normalises a link address and, along the way, sets isNappLink, autoPlay, modal and the modal
     * size. The markers are removed wherever they occur in the text.
     */
    private String cleanUrl(String url) {
        // Decoding first lets percent-encoded brackets, colons and markers be seen by the checks
        // below.
        url = Uri.decode(url);
        boolean isLocal = false;

        if (url.contains("napp://")) {
            url = url.replace("napp://", "");
            isNappLink=true;
        }
        if (url.contains("webview://")){
            url = url.replace("webview://", "");
            autoPlay=true;
        }
        // Only a link that is itself in the bundle; a bundle cover in its brackets keeps its address.
        if (url.matches("(http://)?localhost/Bundle.*")) {
            isLocal = true;
            url = url.replaceFirst("^(http://)?localhost/Bundle", Environment.getExternalStorageDirectory().getPath());
        }
        // Options are parsed before the bracket text is cut out; the greedy pattern then removes
        // everything from the first '[' to the last ']'.
        buildParams(url);
        url = url.replaceFirst("\\[.*\\]", "");

        if (!isLocal && !url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }

        // Plain links become modal at full screen size in dp, which replaces any size option
        // parsed above. For a 1080 by 1920 pixel screen at density 3.0 that gives a width of 360
        // and a height of 640.
        if (!linkInfo.isMediaURI() && !isNappLink && !autoPlay) {
            modal = true;
            int height = getResources().getDisplayMetrics().heightPixels;
            int width = getResources().getDisplayMetrics().widthPixels;
            modalHeight = (int) (height / getResources().getDisplayMetrics().density);
            modalWidth = (int) (width / getResources().getDisplayMetrics().density);
        }
        return url;
    }

    private void buildParams(String url) {
        if (url.contains("[") && url.contains("]")) {
            String[] paramArray = url.substring(url.indexOf('[') + 1, url.indexOf(']')).split(",");
            for (int i = 0; i < paramArray.length; i++) {
                String[] param = paramArray[i].split(":");
                if (param.length > 1) {
                    if (param.length > 2) {
                        String[] newArr = new String[2];
                        newArr[0] = param[0];
                        String secondPart = "";
                        for (int l = 1; l < param.length; l++) {
                            secondPart += ":" + param[l];
                        }
                        newArr[1] = secondPart.replaceFirst(":", "");
                        param = newArr;
                    }
                } else {
                    // '=' is tried only when there is no ':' at all, so autostart=true also works.
                    param = paramArray[i].split("=");
                }
                // A bare name, with neither ':' nor '=', has no value to set.
                if (param.length > 1) {
                    setParam(param, linkInfo);
                }
                // Kept in params whether or not it set anything.
                params.add(param);
            }
        }
    }

    /**
     * Option names are matched without regard to case, and unknown names are ignored. autostart
     * takes only true and modal only yes; other values leave the flags unchanged.
     */
    private void setParam(String[] param, LinkInfoExternal linkInfo) {
        if (param[0].equalsIgnoreCase("autostart")) {
            if (param[1].equalsIgnoreCase("true")) {
                autoPlay = true;
                this.linkInfo.isAutoPlay = true;
            }
        } else if (param[0].equalsIgnoreCase("modal")) {
            if (param[1].equalsIgnoreCase("yes")) {
                modal = true;
            }
        } else if (param[0].equalsIgnoreCase("size")) {
            // The value must be WIDTHxHEIGHT in whole numbers, e.g. 640x360. Anything else throws
            // out of the constructor: a NumberFormatException, or an index error when there is no
            // x.
            final String[] sizes = param[1].split("x");
            modalWidth = Integer.valueOf(sizes[0]);
            modalHeight = Integer.valueOf(sizes[1]);
        } else if (param[0].equalsIgnoreCase("cover")) {
            // Runs during construction, so the cover is added before the play overlay the
            // constructor may add.
            addCoverImage(context, param[1]);
        }
    }

    public LinkInfoExternal getLinkInfo() {
        return linkInfo;
    }

    /**
     * Passes every touch to the reader view two levels up, so page gestures keep working over
     * media. The holder must sit inside a NappPDFPageView inside a NappPDFReaderView, or the casts
     * throw.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ((NappPDFReaderView) ((NappPDFPageView) getParent()).getParent()).onTouchEvent(event);
        return super.onTouchEvent(event);
    }
}
