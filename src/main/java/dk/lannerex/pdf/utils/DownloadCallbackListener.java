/*
 * Callback pair that reports a finished download's file path or the exception that stopped it.
 */
package dk.lannerex.pdf.utils;

public interface DownloadCallbackListener{
	public void onSuccess(String path);
	public void onError(Exception e);
}
