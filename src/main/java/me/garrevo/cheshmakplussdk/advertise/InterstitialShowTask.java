/*
 * Shows a prepared interstitial dialog from a BannerContainer, tells its web view and the caller
 * that it opened, and counts the show in StoragePrefs. After showing, it gives the container an
 * ActivityHolder for the activity. It then queues an InterstitialDialogTask on that activity's UI
 * thread, passing it the same callback and the container's event listener.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.app.AlertDialog;

import me.garrevo.cheshmakplussdk.core.StoragePrefs;

public final class InterstitialShowTask implements Runnable {
    public Activity activity;
    public InterstitialCallback callback;
    public BannerContainer target;

    @Override
    public final void run() {
        AlertDialog dialog = this.target.dialog;
        // Runs only while a dialog exists and a show is still pending. Clearing ready below
        // turns a repeated run into a no-op.
        if (dialog != null && this.target.ready) {
            dialog.show();
            this.target.webView.loadUrl("javascript:onShow()");
            this.target.webView.onAdShown();
            this.target.webView.setPadding(0, 0, 0, 0);
            if (this.callback != null) {
                this.callback.onAdOpened();
            }
            // The stored show count grows by one for each dialog shown here, through a separate
            // read and write.
            StoragePrefs.instance.setLastInterstitialShowCount(StoragePrefs.instance.getLastInterstitialShowCount() + 1);
            this.target.ready = false;
            this.target.container = new ActivityHolder(this.target, this.activity);
            this.activity.runOnUiThread(new InterstitialDialogTask(this.target, this.activity, this.callback, this.target.eventListener));
        }
    }

    public InterstitialShowTask(BannerContainer target, InterstitialCallback callback, Activity activity) {
        this.target = target;
        this.callback = callback;
        this.activity = activity;
    }
}
