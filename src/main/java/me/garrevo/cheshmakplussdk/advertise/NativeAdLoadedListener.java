/*
 * AdMob calls this listener with a loaded native ad. It inflates the ad's layout, binds the ad to
 * that view and makes it the container's only child. It then tells the app callback, if one is
 * set, and the provider's listener.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * Inflates the native ad's layout (its root is a UnifiedNativeAdView), binds the loaded ad to it,
 * puts it into the ad's container and reports it as "admob".
 */
public final class NativeAdLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    public AdMobProvider provider;
    public GarrevoNativeBannerAd nativeAd;

    public NativeAdLoadedListener(AdMobProvider provider, GarrevoNativeBannerAd nativeAd) {
        this.provider = provider;
        this.nativeAd = nativeAd;
    }

    @Override
    public final void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        Activity activity = this.nativeAd.getActivity();
        ViewGroup container = this.nativeAd.getNativeAdContainer();
        // Passing false uses the container only for layout parameters, so the view is attached
        // once by addView below; the cast fails if the layout's root is not a UnifiedNativeAdView.
        UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(activity)
                .inflate(this.nativeAd.getNativeLayout(), container, false);
        adView.setNativeAd(unifiedNativeAd);
        // Clearing first means a new ad replaces any earlier one instead of sitting beside it.
        container.removeAllViews();
        container.addView(adView);
        if (this.nativeAd.getNativeBannerCallback() != null) {
            this.nativeAd.getNativeBannerCallback().onAdLoaded();
        }
        if (this.provider.listener != null) {
            this.provider.listener.sendEvent("admob", null);
        }
    }
}
