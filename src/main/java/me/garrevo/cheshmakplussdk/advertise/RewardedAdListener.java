/*
 * Listener for one AdMob rewarded video, tied to its provider and the app's callback. A load or an
 * open reaches both. A close or a reward reaches only the callback, and a failure or leaving the
 * app reaches only the provider's listener.
 */
package me.garrevo.cheshmakplussdk.advertise;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Maps AdMob rewarded-video events onto the callback and the provider's AdEventListener, using
 * the network name "admob".
 */
public final class RewardedAdListener implements RewardedVideoAdListener {
    public AdMobProvider provider;
    public RewardedCallback callback;

    public RewardedAdListener(AdMobProvider provider, RewardedCallback callback) {
        this.provider = provider;
        this.callback = callback;
    }

    @Override
    public final void onRewardedVideoAdLoaded() {
        if (this.callback != null) {
            this.callback.onRewardedVideoAdLoaded();
        }
        if (this.provider.listener != null) {
            this.provider.listener.sendEvent("admob", null);
        }
    }

    @Override
    public final void onRewardedVideoAdOpened() {
        if (this.callback != null) {
            this.callback.onRewardedVideoAdOpened();
        }
        if (this.provider.listener != null) {
            this.provider.listener.logEvent("admob");
        }
    }

    /**
     * The start and completion events are ignored; the reward arrives through onRewarded.
     */
    @Override
    public final void onRewardedVideoStarted() {
    }

    @Override
    public final void onRewardedVideoAdClosed() {
        if (this.callback != null) {
            this.callback.onRewardedVideoAdClosed();
        }
    }

    @Override
    public final void onRewarded(RewardItem rewardItem) {
        // The RewardItem's type and amount are not passed to the callback.
        if (this.callback != null) {
            this.callback.onRewarded();
        }
    }

    @Override
    public final void onRewardedVideoAdLeftApplication() {
        // Leaving the app is logged through logEventData, as clicks are in the other listeners.
        if (this.provider.listener != null) {
            this.provider.listener.logEventData("admob", null);
        }
    }

    @Override
    public final void onRewardedVideoAdFailedToLoad(int errorCode) {
        if (this.provider.listener != null) {
            // The callback's onRewardedVideoAdFailedToLoad is not called here.
            this.provider.listener.logMessage("admob", String.valueOf(errorCode));
        }
    }

    @Override
    public final void onRewardedVideoCompleted() {
    }
}
