package me.garrevo.cheshmakplussdk.advertise;

import com.chartboost.sdk.ChartboostDelegate;

import me.garrevo.cheshmakplussdk.core.StoragePrefs;

/**
 * Maps Chartboost events onto the controller's callback and AdEventListener, using the network
 * name "ch".
 */
public final class ChartboostListener extends ChartboostDelegate {
    public ChartboostAdController controller;

    public ChartboostListener(ChartboostAdController controller) {
        this.controller = controller;
    }

    @Override
    public final void didCacheInterstitial(String location) {
        if (this.controller.interstitialCallback != null) {
            this.controller.interstitialCallback.onAdLoaded();
        }
        if (this.controller.listener != null) {
            this.controller.listener.sendEvent("ch", null);
        }
    }

    @Override
    public final void didFailToLoadInterstitial(String location, String error) {
        if (this.controller.listener != null) {
            this.controller.listener.logMessage("ch", error);
        }
    }

    @Override
    public final void didDisplayInterstitial(String location) {
        if (this.controller.interstitialCallback != null) {
            this.controller.interstitialCallback.onAdOpened();
        }
        StoragePrefs.instance.setLastInterstitialShowCount(StoragePrefs.instance.getLastInterstitialShowCount() + 1);
        if (this.controller.listener != null) {
            this.controller.listener.logEvent("ch");
        }
    }

    @Override
    public final void didClickInterstitial(String location) {
        if (this.controller.listener != null) {
            this.controller.listener.logEventData("ch", null);
        }
    }

    @Override
    public final void didDismissInterstitial(String location) {
        if (this.controller.interstitialCallback != null) {
            this.controller.interstitialCallback.onAdClosed();
        }
    }

    @Override
    public final void didCacheRewardedVideo(String location) {
        if (this.controller.rewardedCallback != null) {
            this.controller.rewardedCallback.onRewardedVideoAdLoaded();
        }
        if (this.controller.listener != null) {
            this.controller.listener.sendEvent("ch", null);
        }
    }

    @Override
    public final void didFailToLoadRewardedVideo(String location, String error) {
        if (this.controller.listener != null) {
            this.controller.listener.logMessage("ch", error);
        }
    }

    @Override
    public final void didDisplayRewardedVideo(String location) {
        if (this.controller.rewardedCallback != null) {
            this.controller.rewardedCallback.onRewardedVideoAdOpened();
        }
        if (this.controller.listener != null) {
            this.controller.listener.logEvent("ch");
        }
    }

    @Override
    public final void didClickRewardedVideo(String location) {
        if (this.controller.listener != null) {
            this.controller.listener.logEventData("ch", null);
        }
    }

    @Override
    public final void didCompleteRewardedVideo(String location, int reward) {
        if (this.controller.rewardedCallback != null) {
            this.controller.rewardedCallback.onRewarded();
        }
    }

    @Override
    public final void didDismissRewardedVideo(String location) {
        if (this.controller.rewardedCallback != null) {
            this.controller.rewardedCallback.onRewardedVideoAdClosed();
        }
    }
}
