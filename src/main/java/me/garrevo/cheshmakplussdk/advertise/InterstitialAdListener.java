/*
 * An instance is created per AdMob interstitial with its callback and the StoragePrefs that holds
 * the show counter. A successful load reaches both the callback and sendEvent. A failure reaches
 * only the listener, with the error code as text; for example, code 3 is logged as "3".
 */
package me.garrevo.cheshmakplussdk.advertise;

import com.google.android.gms.ads.AdListener;

import me.garrevo.cheshmakplussdk.core.StoragePrefs;

/**
 * Maps AdMob interstitial events onto the callback and the provider's AdEventListener, using the
 * network name "admob".
 */
public final class InterstitialAdListener extends AdListener {
    public AdMobProvider provider;
    public InterstitialCallback callback;
    /**
     * Holds the persistent show counter that each onAdOpened bumps.
     */
    public StoragePrefs prefs;

    public InterstitialAdListener(AdMobProvider provider, InterstitialCallback callback, StoragePrefs prefs) {
        this.provider = provider;
        this.callback = callback;
        this.prefs = prefs;
    }

    @Override
    public final void onAdLoaded() {
        if (this.callback != null) {
            this.callback.onAdLoaded();
        }
        if (this.provider.listener != null) {
            this.provider.listener.sendEvent("admob", null);
        }
    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
        if (this.provider.listener != null) {
            // The callback's onAdFailedToLoad is not called here.
            this.provider.listener.logMessage("admob", String.valueOf(errorCode));
        }
    }

    @Override
    public final void onAdOpened() {
        if (this.callback != null) {
            this.callback.onAdOpened();
        }
        // The same persistent show counter that InterstitialShowTask increments.
        this.prefs.setLastInterstitialShowCount(this.prefs.getLastInterstitialShowCount() + 1);
        if (this.provider.listener != null) {
            this.provider.listener.logEvent("admob");
        }
    }

    @Override
    public final void onAdClosed() {
        if (this.callback != null) {
            this.callback.onAdClosed();
        }
    }

    @Override
    public final void onAdClicked() {
        // Clicks are logged through logEventData, apart from the show logged in onAdOpened.
        if (this.provider.listener != null) {
            this.provider.listener.logEventData("admob", null);
        }
    }
}
