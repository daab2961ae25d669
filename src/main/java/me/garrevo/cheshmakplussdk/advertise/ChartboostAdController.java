package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;

import me.garrevo.cheshmakplussdk.core.StoragePrefs;

/**
 * Starts Chartboost with the stored app id and signature and caches an interstitial (type 1) or a
 * rewarded video (type 2) at the "Default" location. Failures are reported as "ch".
 */
public final class ChartboostAdController {
    public AdEventListener listener;
    public InterstitialCallback interstitialCallback;
    public RewardedCallback rewardedCallback;

    public final void load(Activity activity, Object callback, int type) {
        if (AdUtils.isAppInBackground() || !AdUtils.isGarrevoAvailable()) {
            if (this.listener != null) {
                this.listener.logMessage("ch", AdUtils.isAppInBackground() ? "app in background" : "Garrevo not available");
            }
            return;
        }
        StoragePrefs prefs = StoragePrefs.getOrCreate(activity);
        if (!prefs.isAdvertiseEnabled()) {
            if (this.listener != null) {
                this.listener.logMessage("ch", "Advertise not enable");
            }
            return;
        }
        String appSignature;
        synchronized (StoragePrefs.instance) {
            appSignature = prefs.preferences.getString("CHARTBOOST_ADS_APP_SIGNATURE", "");
        }
        Chartboost.startWithAppId(activity, prefs.getChartboostAppId(), appSignature);
        // Chartboost has one delegate: each kind of ad reports to the controller that loaded it last.
        Chartboost.setDelegate(ChartboostListener.instance);
        if (type == 1) {
            this.interstitialCallback = (InterstitialCallback) callback;
            ChartboostListener.instance.interstitialController = this;
            Chartboost.cacheInterstitial("Default");
        } else {
            this.rewardedCallback = (RewardedCallback) callback;
            ChartboostListener.instance.rewardedController = this;
            Chartboost.cacheRewardedVideo("Default");
        }
    }

    public final boolean isInterstitialReady() {
        return Chartboost.hasInterstitial("Default");
    }

    public final boolean isRewardedVideoReady() {
        return Chartboost.hasRewardedVideo("Default");
    }
}
