/*
 * Forwards each rewarded video event to an optional inner callback, so callers may pass null. Only
 * the load notice is gated: once the ad's loadFailed is set, a late onRewardedVideoAdLoaded is
 * dropped, while open, reward, close and failure notices still pass through.
 */
package me.garrevo.cheshmakplussdk.advertise;

public final class RewardedCallbackWrapper implements RewardedCallback {
    public RewardedCallback callback;
    public GarrevoRewardedAd rewardedAd;

    public RewardedCallbackWrapper(GarrevoRewardedAd rewardedAd, RewardedCallback callback) {
        this.rewardedAd = rewardedAd;
        this.callback = callback;
    }

    @Override
    public final void onRewardedVideoAdLoaded() {
        if (this.callback != null && !this.rewardedAd.loadFailed) {
            this.callback.onRewardedVideoAdLoaded();
        }
    }

    @Override
    public final void onRewardedVideoAdOpened() {
        if (this.callback != null) {
            this.callback.onRewardedVideoAdOpened();
        }
    }

    @Override
    public final void onRewarded() {
        // The reward notice is forwarded regardless of loadFailed.
        if (this.callback != null) {
            this.callback.onRewarded();
        }
    }

    @Override
    public final void onRewardedVideoAdClosed() {
        if (this.callback != null) {
            this.callback.onRewardedVideoAdClosed();
        }
    }

    @Override
    public final void onRewardedVideoAdFailedToLoad() {
        if (this.callback != null) {
            this.callback.onRewardedVideoAdFailedToLoad();
        }
    }
}
