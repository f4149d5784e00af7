package dk.lannerex.pdf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiApplication;

import dk.lannerex.pdf.activity.NappPDFActivity;
import dk.lannerex.pdf.utils.DownloadCallbackListener;
import dk.lannerex.pdf.utils.DownloadFileAsync;
import dk.lannerex.pdf.utils.RHelper;

import java.io.IOException;

/**
 * The PDF module as the Titanium app sees it: open() shows a document in the reader.
 */
public class NapppdfModule extends KrollModule {
	private static final String TAG = "NapppdfModule";

	/**
	 * The app-start hook. The module keeps no state until a document is opened.
	 */
	public static void onAppCreate(TiApplication app) {
		Log.d(TAG, "PDF module ready in " + app.getPackageName());
	}

	/**
	 * Opens a local file at once; an http(s) address is downloaded first, with a progress dialog.
	 */
	public void open(String path) {
		final Activity activity = TiApplication.getAppCurrentActivity();
		if (path.startsWith("http://") || path.startsWith("https://")) {
			DownloadFileAsync download = new DownloadFileAsync(activity, true);
			download.setListener(new DownloadCallbackListener() {
				@Override
				public void onSuccess(String file) {
					openFile(activity, file);
				}

				@Override
				public void onError(Exception e) {
					Log.e(TAG, "Download failed: " + e);
					// Called on the download's thread; the toast is shown on the UI thread.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(activity, RHelper.getString("cannot_open"), Toast.LENGTH_LONG).show();
						}
					});
				}
			});
			download.execute(path);
		} else {
			openFile(activity, path);
		}
	}

	private static void openFile(Context context, String path) {
		try {
			NappApplication.setCore(new MuPDFCore(context, path));
		} catch (IOException e) {
			Log.e(TAG, "Cannot open " + path + ": " + e);
			Toast.makeText(context, RHelper.getString("cannot_open"), Toast.LENGTH_LONG).show();
			return;
		}
		context.startActivity(new Intent(context, NappPDFActivity.class));
	}
}
