package me.garrevo.cheshmakplussdk.advertise;

public final class BannerTimeoutTask implements Runnable {
    public GarrevoBannerAd ad;

    // Marks the load as failed when no ad has arrived in time.
    @Override
    public final void run() {
        // No-op once the load has failed or an ad has arrived. Unlike the native variant, it also
        // removes any child views already added.
        if (!this.ad.failed && !this.ad.isLoaded) {
            this.ad.failed = true;
            if (this.ad.callback != null) {
                this.ad.callback.onAdFailedToLoad();
                this.ad.callback = null;
            }
            this.ad.removeAllViews();
            this.ad.selectedNetwork = "fld";
        }
    }

    public BannerTimeoutTask(GarrevoBannerAd ad) {
        this.ad = ad;
    }
}
