package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import me.garrevo.cheshmakplussdk.core.StoragePrefs;

/**
 * Maps Unity events onto AdManager's callbacks and the AdEventListener, using the network name
 * "un". Events of the rewarded placement ("video", as in UnityAdsManager) go to the rewarded
 * callback, the others to the interstitial callback.
 */
public final class UnityAdsListener implements IUnityAdsListener {
    public AdManager adManager;
    public AdEventListener listener;
    public boolean isRewarded;
    public Activity activity;

    public UnityAdsListener(final AdManager adManager, final AdEventListener listener, boolean isRewarded, Activity activity) {
        this.adManager = adManager;
        this.listener = listener;
        this.isRewarded = isRewarded;
        this.activity = activity;
    }

    @Override
    public final void onUnityAdsReady(String placementId) {
        // Ready counts as loaded: the app callback first, then the success event.
        if (!"video".equals(placementId)) {
            if (this.adManager.interstitialCallback != null) {
                this.adManager.interstitialCallback.onAdLoaded();
            }
        } else if (this.adManager.rewardedCallback != null) {
            this.adManager.rewardedCallback.onRewardedVideoAdLoaded();
        }
        if (this.listener != null) {
            this.listener.sendEvent("un", null);
        }
    }

    @Override
    public final void onUnityAdsStart(String placementId) {
        if (!"video".equals(placementId)) {
            if (this.adManager.interstitialCallback != null) {
                this.adManager.interstitialCallback.onAdOpened();
            }
            // The same persistent show counter that InterstitialShowTask increments.
            StoragePrefs.instance.setLastInterstitialShowCount(StoragePrefs.instance.getLastInterstitialShowCount() + 1);
        } else if (this.adManager.rewardedCallback != null) {
            this.adManager.rewardedCallback.onRewardedVideoAdOpened();
        }
        if (this.listener != null) {
            this.listener.logEvent("un");
        }
    }

    @Override
    public final void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
        if (!"video".equals(placementId)) {
            if (this.adManager.interstitialCallback != null) {
                this.adManager.interstitialCallback.onAdClosed();
            }
        } else if (this.adManager.rewardedCallback != null) {
            // Only a video watched to its end rewards.
            if (result == UnityAds.FinishState.COMPLETED) {
                this.adManager.rewardedCallback.onRewarded();
            }
            this.adManager.rewardedCallback.onRewardedVideoAdClosed();
        }
    }

    @Override
    public final void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
        if (this.listener != null) {
            // Errors go to logMessage, which in the event listeners drives fallback to the next
            // network.
            this.listener.logMessage("un", message);
        }
    }
}
