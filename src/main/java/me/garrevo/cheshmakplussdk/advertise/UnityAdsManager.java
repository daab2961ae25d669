/*
 * Wraps the Unity Ads SDK for interstitial, rewarded and banner ads. loadAd checks app state, the
 * advertise switch and the stored game id, and reports each refusal to the listener with network
 * "un". When all checks pass it hands initialization to AdManager. The readiness checks start that
 * load when Unity Ads is not yet initialized, and the show methods show a ready placement and then
 * request its next load.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.view.View;

import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;
import com.unity3d.services.banners.view.BannerPosition;

import me.garrevo.cheshmakplussdk.core.RemoteConfig;
import me.garrevo.cheshmakplussdk.core.StoragePrefs;

public final class UnityAdsManager {
    public Activity activity;
    public IUnityBannerListener bannerListener;
    /**
     * The interstitial placement id is read from RemoteConfig when the manager is built, while the
     * rewarded placement id is fixed.
     */
    public String placementId = RemoteConfig.getUnityInterstitialId();
    public String rewardedPlacementId = "video";
    public Boolean initialized;
    public AdEventListener listener;
    public long loadStartTime;
    public boolean isRewarded;

    /**
     * Listener handed to UnityBanners. Every method is empty and the constructor keeps nothing, so
     * banner events are not acted on through it.
     */
    public final class UnityBannerListener implements IUnityBannerListener {

        public UnityBannerListener(GarrevoBannerAd banner) {
        }

        public void onUnityBannersLoaded(String placementId, View view) {
        }

        public void onUnityBannersUnloaded(String placementId) {
        }

        public void onUnityBannersShow(String placementId) {
        }

        public void onUnityBannersHide(String placementId) {
        }

        public void onUnityBannersClick(String placementId) {
        }

        public void onUnityBannersError(String message) {
        }
    }

    public final void loadAd(Activity activity, Object callback) {
        this.loadStartTime = AdUtils.currentTimeMillis();
        String gameId = StoragePrefs.instance.getUnityAdsGameId();
        // Background is tested first, so its message wins when both checks fail. Messages go to
        // the listener field, which showBanner sets, not to an argument.
        if (AdUtils.isInBackground() || !AdUtils.isGarrevoAvailable()) {
            if (this.listener != null) {
                this.listener.logMessage("un", AdUtils.isInBackground() ? "app in background" : "SampleAds not available");
            }
        } else if (StoragePrefs.getOrCreate(activity).isAdvertiseEnabled()) {
            if (gameId.isEmpty()) {
                if (this.listener != null) {
                    this.listener.logMessage("un", "gameId is Empty");
                }
            } else {
                // A null callback leaves any callback AdManager already holds unchanged.
                if (callback != null) {
                    AdManager.getInstance().setCallback(callback);
                }
                AdManager.getInstance().initUnityAds(activity, gameId, this.listener, this.loadStartTime, this.isRewarded, this.activity);
            }
        } else if (this.listener != null) {
            this.listener.logMessage("un", "Advertise not enable");
        }
    }

    public final void showInterstitial(Activity activity) {
        // The ad is shown only after RemoteConfig's time limit has passed since app open, or when
        // no open time is stored (0). For example, with an open at 100000 ms and a limit of 30000,
        // a call at 120000 does nothing and a call at 130000 may show.
        if (StoragePrefs.instance.getAppOpenTime() == 0 || AdUtils.currentTimeMillis() - StoragePrefs.instance.getAppOpenTime() >= RemoteConfig.getTimeLimitToLoadAds()) {
            if (UnityAds.isReady(this.placementId)) {
                UnityAds.show(activity, this.placementId);
                // Loading again right after the show prepares the next ad for this placement.
                UnityAds.load(this.placementId);
            }
        }
    }

    public final Boolean isInterstitialReady(Activity activity, InterstitialCallback callback) {
        // Not initialized counts as not ready: a load is started with the callback and false is
        // returned, so the caller must ask again later.
        if (!UnityAds.isInitialized()) {
            loadAd(activity, callback);
            return Boolean.valueOf(false);
        } else if (UnityAds.isReady(this.placementId)) {
            return Boolean.valueOf(true);
        } else {
            return Boolean.valueOf(false);
        }
    }

    public final Boolean isRewardedReady(Activity activity, RewardedCallback callback) {
        if (!UnityAds.isInitialized()) {
            loadAd(activity, callback);
            return Boolean.valueOf(false);
        } else if (UnityAds.isReady(this.rewardedPlacementId)) {
            return Boolean.valueOf(true);
        } else {
            return Boolean.valueOf(false);
        }
    }

    public final void showRewardedAd(Activity activity) {
        if (UnityAds.isReady(this.rewardedPlacementId)) {
            UnityAds.show(activity, this.rewardedPlacementId);
            UnityAds.load(this.rewardedPlacementId);
        }
    }

    public final void showBanner(Activity activity, GarrevoBannerAd banner, AdEventListener listener) {
        if (AdUtils.isInBackground() || !AdUtils.isGarrevoAvailable() || !this.initialized.booleanValue()) {
            // When only initialized is false, the message is "SampleAds not available".
            String msg = AdUtils.isInBackground() ? "app in background" : "SampleAds not available";
            listener.logMessage("un", msg);
        } else if (StoragePrefs.getOrCreate(banner.getContext()).isAdvertiseEnabled()) {
            this.activity = activity;
            this.listener = listener;
            // One banner listener is created per manager and reused, so later banners do not
            // replace it.
            if (this.bannerListener == null) {
                this.bannerListener = new UnityBannerListener(banner);
            }
            loadAd(activity, null);
            UnityBanners.setBannerListener(this.bannerListener);
            UnityBanners.setBannerPosition(BannerPosition.BOTTOM_CENTER);
        } else {
            listener.logMessage("un", "Advertise not enable");
        }
    }

    public UnityAdsManager() {
        RemoteConfig.getUnityBannerId();
        this.initialized = Boolean.valueOf(true);
    }
}
