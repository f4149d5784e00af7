package dk.lannerex.pdf.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Downloads the "url" extra into its cache file (SystemHelper.getCacheForUrl), then stops. A
 * failed download leaves no file behind.
 */
public class DownloadFileService extends Service {
    private static final String TAG = "DownloadFileService";

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String url = intent.getStringExtra("url");
        DownloadFileAsync download = new DownloadFileAsync(this, false);
        download.setListener(new DownloadCallbackListener() {
            @Override
            public void onSuccess(String path) {
                stopSelf(startId);
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "Download of " + url + " failed: " + e);
                SystemHelper.getCacheForUrl(DownloadFileService.this, url).delete();
                stopSelf(startId);
            }
        });
        download.execute(url);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
