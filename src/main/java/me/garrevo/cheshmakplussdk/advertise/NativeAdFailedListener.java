/*
 * Handles the failure and click side of an AdMob native ad, while NativeAdLoadedListener handles a
 * successful load. A failure logs its numeric code as text.
 */
package me.garrevo.cheshmakplussdk.advertise;

import com.google.android.gms.ads.AdListener;

/**
 * Reports a failed or clicked AdMob native ad as "admob".
 */
public final class NativeAdFailedListener extends AdListener {
    public AdMobProvider provider;
    public GarrevoNativeBannerAd nativeAd;

    public NativeAdFailedListener(AdMobProvider provider, GarrevoNativeBannerAd nativeAd) {
        this.provider = provider;
        this.nativeAd = nativeAd;
    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
        if (this.provider.listener != null) {
            // The native banner's callback is not told that the load failed.
            this.provider.listener.logMessage("admob", String.valueOf(errorCode));
        }
    }

    @Override
    public final void onAdClicked() {
        if (this.provider.listener != null) {
            this.provider.listener.logEventData("admob", null);
        }
    }
}
