package dk.lannerex.pdf.annotation;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import dk.lannerex.pdf.media.MediaHolder;
import dk.lannerex.pdf.utils.RHelper;
import dk.lannerex.pdf.utils.SystemHelper;

/**
 * Class for showing a webpage inside a dialog.
 */

@SuppressLint("SetJavaScriptEnabled")
public class WebviewAnnotation extends BaseAnnotation {
    private String TAG = "WebviewAnnotation";
    /** Private class members */
    protected WebView webview;
    /**
     * Either a page URL or, for local content, an absolute path under external storage.
     */
    protected String url;

    protected ProgressBar mProgressBar;
    /**
     * Set only by openModal; resizeDialog changes nothing while it is null.
     */
    protected AlertDialog dialog;

    public WebviewAnnotation(Context context, MediaHolder mediaHolder) {
        super(context, mediaHolder);
    }

    public WebviewAnnotation(Context context, MediaHolder mediaHolder, String url) {
        this(context, mediaHolder);
        // This constructor also builds a WebView up front, whereas the modal constructor only
        // stores the URL; every open method assigns webview again with its own instance.
        initWebView(url);
    }

    public WebviewAnnotation(Context context, MediaHolder mediaHolder, String url, boolean isModal, int modalHeight, int modalWidth) {
        super(context, mediaHolder, isModal, modalHeight, modalWidth);
        this.url = url;
    }


    public void initWebView(String url) {
        this.url = url;
        webview = new WebView(context);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setHorizontalScrollBarEnabled(false);
        webview.setVerticalScrollBarEnabled(false);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in the same view and returning true keeps navigation inside
                // this WebView rather than passing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
    }

    private View getDialogView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent, since the dialog supplies the container.
        return inflater.inflate(RHelper.getLayout("web_view_modal"), null);
    }

    private void setupWebView(final WebView webView) {
        // The page stays invisible until onPageFinished, so only the progress bar shows while it
        // loads.
        webView.setVisibility(View.INVISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any load error dismisses the dialog, which also runs the dismiss listener's
                // cleanup, and then a no-network toast is shown.
                dialog.dismiss();
                Toast.makeText(context, RHelper.getString("no_network"), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                webView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void open() {
        // A URL that starts with the external storage path, for example /sdcard/a.html when
        // storage is /sdcard, goes to openLocal and skips the base open, so no tap event is
        // broadcast; anything else goes through modal or inline dispatch.
        if (!url.startsWith(Environment.getExternalStorageDirectory().getPath())) {
            super.open();
        } else {
            openLocal();
        }
    }

    @Override
    public void openModal() {
        View dialogView = getDialogView(context);

        mProgressBar = (ProgressBar) dialogView.findViewById(RHelper.getId("progress"));
        webview = (WebView) dialogView.findViewById(RHelper.getId("webview"));
        setupWebView(webview);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setDisplayZoomControls(false);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);
        dialog = builder.create();
        // Cleanup waits for dismissal: the WebView is destroyed and the resize receiver is
        // detached, so later resize broadcasts no longer reach this instance.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                webview.destroy();
                unregisterBroadcast();
            }
        });
        // resizeDialog runs after show, once the dialog's window exists and holds the view.
        dialog.show();
        webview.loadUrl(url);
        // The initial scale is a percentage, so 155 means 155%.
        webview.setInitialScale(155);
        resizeDialog();
    }

    @Override
    public void openInline() {
        webview = new WebView(context);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDisplayZoomControls(false);
        webview.getSettings().setSupportZoom(false);
        webview.setHorizontalScrollBarEnabled(false);
        webview.setVerticalScrollBarEnabled(false);
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Touches are forwarded to the parent holder and consumed, so the inline page never
        // scrolls or reacts to taps itself; the cast relies on the parent being the MediaHolder
        // the view is added to below.
        webview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ((MediaHolder)webview.getParent()).onTouchEvent(motionEvent);
                return true;
            }
        });

        webview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // On a load error the inline view is removed from the holder, leaving nothing in
                // its place.
                mediaHolder.removeView(view);
            }
        });
        webview.loadUrl(url);
        mediaHolder.addView(webview);
    }

    public void openLocal() {
        webview = new WebView(context);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDisplayZoomControls(false);
        webview.getSettings().setSupportZoom(false);
        webview.setHorizontalScrollBarEnabled(false);
        webview.setVerticalScrollBarEnabled(false);
        webview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ((MediaHolder)webview.getParent()).onTouchEvent(motionEvent);
                return true;
            }
        });
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                mediaHolder.removeView(view);
            }
        });
        webview.loadUrl("file://" + url);
        mediaHolder.addView(webview);
    }

    @Override
    public void resizeDialog() {
        // Example: a 600x400 dp modal on a 360x640 dp display becomes 352x400 dp, because the
        // width is clamped to the display minus an 8 dp margin and the height already fits.
        int dialogWidth = modalWidth;
        int dialogHeight = modalHeight;
        int displayWidth = (int) SystemHelper.convertPixelsToDp(SystemHelper.getDisplayWidth(context), context);
        if (modalWidth > displayWidth) {
            dialogWidth = displayWidth - 8;
        }
        int displayHeight =  (int) SystemHelper.convertPixelsToDp(SystemHelper.getDisplayHeight(context), context);
        if (modalHeight > displayHeight) {
            dialogHeight = displayHeight - 16;
        }

        if (dialog != null) {
            // The clamped dp sizes are converted back to pixels, the unit the window layout takes.
            dialog.getWindow().setLayout(dpToPixel(dialogWidth), dpToPixel(dialogHeight));
            dialog.getWindow().setGravity(Gravity.CENTER);
        }
    }
}
