package dk.lannerex.bitmap.utils;

/**
 * The AsyncTask that the PDF screens and overlays use: the platform's own, which has all they call
 * (execute, executeOnExecutor, SERIAL_EXECUTOR, cancel, isCancelled, publishProgress).
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
