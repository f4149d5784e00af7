/*
 * Downloads one URL on an android.os.AsyncTask to a file chosen by SystemHelper and reports the
 * result to a DownloadCallbackListener. Call setListener, then execute with the URL as the first
 * argument. onPreExecute may show a progress dialog that cannot be cancelled. doInBackground
 * copies the stream in 4 KB blocks and publishes percentages, and onPostExecute dismisses the
 * dialog and passes the file path to onSuccess.
 */
package dk.lannerex.pdf.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.appcelerator.titanium.TiApplication;

public class DownloadFileAsync extends AsyncTask<String, Integer, String> {
	private ProgressDialog mProgressDialog;
	
	DownloadCallbackListener mListener;
	/**
	 * Set by getDownloadFile as a side effect and returned as the task result.
	 */
	String mFilePath = "";
    Context mContext;
    Boolean mShowDialog = false;
    
    public DownloadFileAsync(Context context, Boolean showDialog){
        mContext = context;
        mShowDialog = showDialog;
    }
    public void setListener(DownloadCallbackListener listener){
		mListener = listener;
	}
    
	private File getDownloadFile(String url){
		File output = SystemHelper.getDownloadFile(mContext, url);
		mFilePath = output.getAbsolutePath();
    	return output;
    }
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(mShowDialog){
			// The dialog is attached to the current Titanium activity, not to mContext.
			mProgressDialog = new ProgressDialog(TiApplication.getAppCurrentActivity()); 
			mProgressDialog.setMessage("Downloading...");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}
	}

	@Override
	protected String doInBackground(String... aurl) {
		try {
			
			URL url = new URL(aurl[0]);
			URLConnection connection = url.openConnection();
			connection.connect();
			
			// -1 when the server sends no length; then no progress is published.
			int lengthOfFile = connection.getContentLength();
			
			// Reads through a second stream opened from the URL; the connection above only
			// supplies the length.
			InputStream is = url.openStream();
			File output = getDownloadFile(aurl[0]);
			FileOutputStream fos = new FileOutputStream(output);
		 
			byte data[] = new byte[1024*4];
			long total = 0;
		 
			int count;
			while ((count = is.read(data)) != -1) {
				total += count;
				if(lengthOfFile > 0){
					// total is a long, so total*100 cannot overflow int; 2048 of 8192 bytes gives
					// 25.
					publishProgress((int)((total*100)/lengthOfFile));
				}
				fos.write(data, 0, count);
			}
		 
			is.close();
			fos.close();
			
			return mFilePath;
		} catch (Exception e) {
			e.printStackTrace();
			// The listener must be set before execute. onPostExecute still follows, but with a
			// null result it calls no onSuccess.
			mListener.onError(e);
		}
		// Reached only after a failure. onError above ran on the background thread, while
		// onSuccess is called from onPostExecute on the main thread.
		return null;
	}
	
	@Override
	protected void onProgressUpdate(Integer... progress) {
		if(mShowDialog){
			mProgressDialog.setProgress(progress[0]);
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if(mShowDialog){
			mProgressDialog.dismiss();
		}
		if (result != null) {
			mListener.onSuccess(result);
		}
	}
}
