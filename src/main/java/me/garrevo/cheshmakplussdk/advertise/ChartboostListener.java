/*
 * Chartboost calls this delegate for every ad it shows, and the delegate routes each event through
 * the two controller fields that ChartboostAdController.load sets. Loaded ads reach both the app
 * callback and sendEvent, and shows reach onAdOpened and logEvent. Failures and clicks reach only
 * the AdEventListener, and closes and rewards only the callback. The matching controller field
 * must be set before an event of that kind arrives, because every handler dereferences it.
 */
package me.garrevo.cheshmakplussdk.advertise;

import com.chartboost.sdk.ChartboostDelegate;

import me.garrevo.cheshmakplussdk.core.StoragePrefs;

/**
 * The one Chartboost delegate: maps interstitial events onto the callback and AdEventListener of
 * the controller that last loaded an interstitial, and rewarded-video events onto those of the one
 * that last loaded a rewarded video, using the network name "ch".
 */
public final class ChartboostListener extends ChartboostDelegate {
    /**
     * A single shared delegate, which load installs each time it runs.
     */
    public static final ChartboostListener instance = new ChartboostListener();
    /**
     * Set by the most recent interstitial load, so a later load by another controller redirects
     * all interstitial events to that controller.
     */
    public ChartboostAdController interstitialController;
    /**
     * Set by the most recent rewarded-video load; the rewarded handlers read their callback and
     * listener through it.
     */
    public ChartboostAdController rewardedController;

    @Override
    public final void didCacheInterstitial(String location) {
        if (this.interstitialController.interstitialCallback != null) {
            this.interstitialController.interstitialCallback.onAdLoaded();
        }
        if (this.interstitialController.listener != null) {
            this.interstitialController.listener.sendEvent("ch", null);
        }
    }

    @Override
    public final void didFailToLoadInterstitial(String location, String error) {
        // Only Chartboost's error text is logged; the app's callback is not told that the load
        // failed.
        if (this.interstitialController.listener != null) {
            this.interstitialController.listener.logMessage("ch", error);
        }
    }

    @Override
    public final void didDisplayInterstitial(String location) {
        if (this.interstitialController.interstitialCallback != null) {
            this.interstitialController.interstitialCallback.onAdOpened();
        }
        // This is the same stored counter that InterstitialAdListener bumps, so shows from either
        // network add up; for example, a count of 3 becomes 4.
        StoragePrefs.instance.setLastInterstitialShowCount(StoragePrefs.instance.getLastInterstitialShowCount() + 1);
        if (this.interstitialController.listener != null) {
            this.interstitialController.listener.logEvent("ch");
        }
    }

    @Override
    public final void didClickInterstitial(String location) {
        if (this.interstitialController.listener != null) {
            // A click is logged through logEventData, separately from the show that logEvent
            // records.
            this.interstitialController.listener.logEventData("ch", null);
        }
    }

    @Override
    public final void didDismissInterstitial(String location) {
        if (this.interstitialController.interstitialCallback != null) {
            this.interstitialController.interstitialCallback.onAdClosed();
        }
    }

    @Override
    public final void didCacheRewardedVideo(String location) {
        if (this.rewardedController.rewardedCallback != null) {
            this.rewardedController.rewardedCallback.onRewardedVideoAdLoaded();
        }
        if (this.rewardedController.listener != null) {
            this.rewardedController.listener.sendEvent("ch", null);
        }
    }

    @Override
    public final void didFailToLoadRewardedVideo(String location, String error) {
        if (this.rewardedController.listener != null) {
            // The rewarded callback's onRewardedVideoAdFailedToLoad is not called here.
            this.rewardedController.listener.logMessage("ch", error);
        }
    }

    @Override
    public final void didDisplayRewardedVideo(String location) {
        if (this.rewardedController.rewardedCallback != null) {
            this.rewardedController.rewardedCallback.onRewardedVideoAdOpened();
        }
        if (this.rewardedController.listener != null) {
            this.rewardedController.listener.logEvent("ch");
        }
    }

    @Override
    public final void didClickRewardedVideo(String location) {
        if (this.rewardedController.listener != null) {
            this.rewardedController.listener.logEventData("ch", null);
        }
    }

    @Override
    public final void didCompleteRewardedVideo(String location, int reward) {
        if (this.rewardedController.rewardedCallback != null) {
            this.rewardedController.rewardedCallback.onRewarded();
        }
    }

    @Override
    public final void didDismissRewardedVideo(String location) {
        if (this.rewardedController.rewardedCallback != null) {
            this.rewardedController.rewardedCallback.onRewardedVideoAdClosed();
        }
    }
}
