/*
 * Shared base for annotations that open either in a modal dialog or inline, depending on the
 * isModal flag. Every instance registers a local broadcast receiver for the "resizeDialogs" action
 * while it is constructed, and that receiver calls the subclass's resizeDialog;
 * unregisterBroadcast detaches it. open dispatches to openModal or openInline and then broadcasts
 * a "didTapOnAnnotation" event carrying the holder's link URL.
 */
package dk.lannerex.pdf.annotation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import dk.lannerex.pdf.media.MediaHolder;
import dk.lannerex.pdf.utils.SystemHelper;

/**
 * Base annotation class that handles all different annotation types.
 */

public abstract class BaseAnnotation {

    protected MediaHolder mediaHolder;
    protected Context context;

    /**
     * Defaults to inline; only the five-argument constructor sets modal mode and its size.
     */
    protected boolean isModal = false;

    /**
     * Modal dimensions in dp; subclasses convert them with dpToPixel when sizing a window.
     */
    protected int modalWidth;
    protected int modalHeight;

    protected boolean isLoaded = false;

    public BaseAnnotation(Context context, MediaHolder mediaHolder) {
        this.mediaHolder = mediaHolder;
        this. context = context;
        setupBroadcastManager();
    }

    public BaseAnnotation(Context context, MediaHolder mediaHolder, boolean isModal, int modalHeight, int modalWidth) {
        this.mediaHolder = mediaHolder;
        this.context = context;
        this.isModal = isModal;
        this.modalHeight = modalHeight;
        this.modalWidth = modalWidth;
        setupBroadcastManager();
    }



    private void setupBroadcastManager() {
        // Both constructors call this, so every instance stays registered until
        // unregisterBroadcast is called.
        LocalBroadcastManager.getInstance(context).registerReceiver(mReceiver, new IntentFilter("resizeDialogs"));
    }

    abstract public void openModal();
    abstract public void openInline();

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            resizeDialog();
        }
    };

    public void open() {
        if (isModal) {
            openModal();
        } else {
            openInline();
        };
        // The event is sent after opening and reads the URL from the holder's link info, so the
        // holder must carry link info.
        SystemHelper.sendEventBroadcast(context, "didTapOnAnnotation", mediaHolder.getLinkInfo().url);
    }

    public void setIsLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
    }

    public boolean isLoaded() {
        return  this.isLoaded;
    }

    public boolean isModal() {
        return this.isModal;
    }

  abstract public void resizeDialog();

    protected int dpToPixel(int dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // For example, 100 dp at a display density of 2.0 gives 200 px; the cast drops any
        // fraction.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    public void unregisterBroadcast() {
        // Must be called on the same context's manager used for registration for the receiver to
        // be removed.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mReceiver);
    }

}
