/*
 * Forwards each interstitial event to an optional inner callback, so the ad can hold a callback
 * that may be null. Only the load notice also checks the ad's failed flag: once the ad is marked
 * failed, a late onAdLoaded is dropped, while open, close and failure notices still pass through.
 */
package me.garrevo.cheshmakplussdk.advertise;

public final class InterstitialCallbackWrapper implements InterstitialCallback {
    public InterstitialCallback callback;
    public GarrevoInterstitialAd interstitialAd;

    public InterstitialCallbackWrapper(GarrevoInterstitialAd interstitialAd, InterstitialCallback callback) {
        this.interstitialAd = interstitialAd;
        this.callback = callback;
    }

    @Override
    public final void onAdLoaded() {
        if (this.callback != null && !this.interstitialAd.failed) {
            this.callback.onAdLoaded();
        }
    }

    @Override
    public final void onAdOpened() {
        if (this.callback != null) {
            this.callback.onAdOpened();
        }
    }

    @Override
    public final void onAdClosed() {
        if (this.callback != null) {
            this.callback.onAdClosed();
        }
    }

    @Override
    public final void onAdFailedToLoad() {
        if (this.callback != null) {
            this.callback.onAdFailedToLoad();
        }
    }
}
