package me.garrevo.cheshmakplussdk.advertise;

public final class NativeBannerTimeoutTask implements Runnable {
    public GarrevoNativeBannerAd ad;

    // Marks the load as failed when no ad has arrived in time.
    @Override
    public final void run() {
        // No-op once the load has failed or an ad has arrived. The callback is cleared so this
        // task reports failure to it at most once.
        if (!this.ad.failed && !this.ad.isLoaded) {
            this.ad.failed = true;
            if (this.ad.callback != null) {
                this.ad.callback.onAdFailedToLoad();
                this.ad.callback = null;
            }
            this.ad.selectedNetwork = "fld";
        }
    }

    public NativeBannerTimeoutTask(GarrevoNativeBannerAd ad) {
        this.ad = ad;
    }
}
