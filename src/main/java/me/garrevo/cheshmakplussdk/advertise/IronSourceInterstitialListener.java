/*
 * Bridges IronSource interstitial events to the loader's InterstitialCallback and AdEventListener,
 * either of which may be null. Ready reports a success and a load failure passes on the error
 * message through logMessage. Opening counts a show in StoragePrefs and calls logEvent, a click
 * calls logEventData, and closing requests the next interstitial.
 */
package me.garrevo.cheshmakplussdk.advertise;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import me.garrevo.cheshmakplussdk.core.StoragePrefs;

public final class IronSourceInterstitialListener implements InterstitialListener {
    public IronSourceInterstitialLoader loader;

    @Override
    public final void onInterstitialAdOpened() {
        // IronSource is paused while the ad covers the activity and resumed on close, which keeps
        // its lifecycle calls in step with the activity.
        IronSource.onPause(this.loader.activity);
        if (this.loader.callback != null) {
            this.loader.callback.onAdOpened();
        }
        StoragePrefs.instance.setLastInterstitialShowCount(StoragePrefs.instance.getLastInterstitialShowCount() + 1);
        if (this.loader.listener != null) {
            this.loader.listener.logEvent("is");
        }
    }

    @Override
    public final void onInterstitialAdClosed() {
        IronSource.onResume(this.loader.activity);
        if (this.loader.callback != null) {
            this.loader.callback.onAdClosed();
        }
        // A new load starts right after each close, so a later show can find an ad ready.
        IronSource.loadInterstitial();
    }

    @Override
    public final void onInterstitialAdClicked() {
        if (this.loader.listener != null) {
            this.loader.listener.logEventData("is", null);
        }
    }

    @Override
    public final void onInterstitialAdShowFailed(IronSourceError error) {
    }

    @Override
    public final void onInterstitialAdShowSucceeded() {
    }

    @Override
    public final void onInterstitialAdLoadFailed(IronSourceError error) {
        if (this.loader.listener != null) {
            this.loader.listener.logMessage("is", error.getErrorMessage());
        }
    }

    @Override
    public final void onInterstitialAdReady() {
        if (this.loader.callback != null) {
            this.loader.callback.onAdLoaded();
        }
        if (this.loader.listener != null) {
            this.loader.listener.sendEvent("is", null);
        }
    }

    public IronSourceInterstitialListener(IronSourceInterstitialLoader loader) {
        this.loader = loader;
    }
}
