package dk.lannerex.pdf.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;

/**
 * Device, network, cache and broadcast helpers shared by the PDF screens and link overlays.
 */
public class SystemHelper {

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The one file under the app's cache that holds the download of the url. */
    public static File getCacheForUrl(Context context, String url) {
        return new File(context.getCacheDir(), Integer.toHexString(url.hashCode()));
    }

    public static boolean cacheFileExists(Context context, String url) {
        return getCacheForUrl(context, url).exists();
    }

    /** Where DownloadFileAsync writes the url: its cache file, so the download is found again. */
    public static File getDownloadFile(Context context, String url) {
        return getCacheForUrl(context, url);
    }

    /** A local broadcast named after the event, carrying the value as its "value" extra. */
    public static void sendEventBroadcast(Context context, String event, String value) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(event).putExtra("value", value));
    }

    public static float convertPixelsToDp(float px, Context context) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean hasICS() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}
