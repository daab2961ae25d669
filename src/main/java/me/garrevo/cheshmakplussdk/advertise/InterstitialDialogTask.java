/*
 * Builds a new interstitial web view and a fullscreen AlertDialog that contains it, stores both in
 * the shared BannerContainer and marks the holder not ready. It creates views, so it must run on
 * the UI thread.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.app.AlertDialog;

public final class InterstitialDialogTask implements Runnable {
    public final BannerContainer dialogHolder;
    public final InterstitialCallback callback;
    public Activity activity;
    public AdEventListener eventListener;

    public InterstitialDialogTask(BannerContainer holder, Activity act, InterstitialCallback cb, AdEventListener listener) {
        dialogHolder = holder;
        activity = act;
        callback = cb;
        eventListener = listener;
    }

    @Override
    public final void run() {
        // With no activity or no resources, the earlier webView stays in the holder and goes into
        // the new dialog.
        if (activity != null && activity.getResources() != null)
            dialogHolder.webView = new InterstitialWebView(activity, callback, eventListener, dialogHolder.container);
        dialogHolder.ready = false;
        if (dialogHolder.dialog != null)
            dialogHolder.previousDialog = dialogHolder.dialog;

        dialogHolder.dialog = new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen).create();
        dialogHolder.dialog.setOnCancelListener(new InterstitialCancelListener(this));
        dialogHolder.dialog.setView(dialogHolder.webView, 0, 0, 0, 0);
    }
}
