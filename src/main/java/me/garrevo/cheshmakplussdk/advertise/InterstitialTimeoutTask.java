/*
 * Fails an interstitial load once, only while it has neither failed nor loaded and its activity is
 * not finishing. It then drops the callback so no later notice reaches it, and sets
 * selectedNetwork to "fld".
 */
package me.garrevo.cheshmakplussdk.advertise;

public final class InterstitialTimeoutTask implements Runnable {
    public GarrevoInterstitialAd ad;

    // Marks the load as failed when no ad has arrived in time.
    @Override
    public final void run() {
        if (!this.ad.failed && !this.ad.isLoaded() && !this.ad.activity.isFinishing()) {
            this.ad.failed = true;
            if (this.ad.callback != null) {
                this.ad.callback.onAdFailedToLoad();
                this.ad.callback = null;
            }
            this.ad.selectedNetwork = "fld";
        }
    }

    public InterstitialTimeoutTask(GarrevoInterstitialAd ad) {
        this.ad = ad;
    }
}
