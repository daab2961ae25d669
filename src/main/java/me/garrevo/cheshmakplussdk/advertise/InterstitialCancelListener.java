/*
 * Forwards a cancel of the interstitial dialog, such as a back press, to the owning task's
 * callback as onAdClosed, skipping a null callback.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.content.DialogInterface;

public final class InterstitialCancelListener implements DialogInterface.OnCancelListener {
    public InterstitialDialogTask task;

    public InterstitialCancelListener(InterstitialDialogTask task) {
        this.task = task;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (task.callback != null) {
            task.callback.onAdClosed();
        }
    }
}
