/*
 * Adapts AdMob banner events for the Garrevo ad owner. On load, the AdMob view is placed into the
 * Garrevo banner or mrec view and that view's own callback is called. Load, failure and click are
 * each forwarded to the provider's listener under the name "admob".
 */
package me.garrevo.cheshmakplussdk.advertise;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

/**
 * Puts a loaded AdMob banner into its GarrevoBannerAd or GarrevoMrecAd and reports it as "admob".
 */
public final class BannerAdListener extends AdListener {
    public AdMobProvider provider;
    public Object ad;
    public AdView adView;

    public BannerAdListener(AdMobProvider provider, Object ad, AdView adView) {
        this.provider = provider;
        this.ad = ad;
        this.adView = adView;
    }

    @Override
    public final void onAdLoaded() {
        if (this.ad instanceof GarrevoBannerAd) {
            GarrevoBannerAd bannerAd = (GarrevoBannerAd) this.ad;
            // Clearing first stops a reload from adding a second ad view beside the earlier one.
            bannerAd.removeAllViews();
            bannerAd.addView(this.adView);
            if (bannerAd.getBannerCallback() != null) {
                bannerAd.getBannerCallback().onAdLoaded();
            }
        } else if (this.ad instanceof GarrevoMrecAd) {
            GarrevoMrecAd mrecAd = (GarrevoMrecAd) this.ad;
            mrecAd.removeAllViews();
            mrecAd.addView(this.adView);
            if (mrecAd.getMrecCallback() != null) {
                mrecAd.getMrecCallback().onAdLoaded();
            }
        }
        // Sent whether or not the ad is one of the two types, so the owner learns of the load even
        // when no view was filled.
        if (this.provider.listener != null) {
            this.provider.listener.sendEvent("admob", null);
        }
    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
        if (this.provider.listener != null) {
            // The numeric error code becomes the message text; for example, code 3 is sent as "3".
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
