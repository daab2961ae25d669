package me.garrevo.cheshmakplussdk.advertise;

import android.app.AlertDialog;

/**
 * Closes the shown web interstitial when its page calls close(). After a show the shown dialog is
 * previousDialog (InterstitialDialogTask prepared a fresh one); cancelling it reports onAdClosed.
 */
public final class BannerDismissTask implements Runnable {
    public ActivityHolder holder;

    public BannerDismissTask(ActivityHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        AlertDialog dialog = holder.bannerContainer.previousDialog;
        if (dialog != null) {
            dialog.cancel();
        }
    }
}
