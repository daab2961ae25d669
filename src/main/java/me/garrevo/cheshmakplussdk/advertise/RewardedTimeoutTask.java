/*
 * Fails a rewarded load once, only while it has neither failed nor loaded and its activity is not
 * finishing. It then drops the callback so it hears nothing further, and sets currentNetwork to
 * "fld".
 */
package me.garrevo.cheshmakplussdk.advertise;

public final class RewardedTimeoutTask implements Runnable {
    public GarrevoRewardedAd ad;

    // Marks the load as failed when no ad has arrived in time.
    @Override
    public final void run() {
        if (!this.ad.loadFailed && !this.ad.isLoaded() && !this.ad.activity.isFinishing()) {
            this.ad.loadFailed = true;
            if (this.ad.callback != null) {
                this.ad.callback.onRewardedVideoAdFailedToLoad();
                this.ad.callback = null;
            }
            this.ad.currentNetwork = "fld";
        }
    }

    public RewardedTimeoutTask(GarrevoRewardedAd ad) {
        this.ad = ad;
    }
}
