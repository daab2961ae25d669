/*
 * Events a rewarded video reports to the app, including the earned reward.
 */
package me.garrevo.cheshmakplussdk.advertise;

public interface RewardedCallback {
    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdOpened();

    void onRewarded();

    void onRewardedVideoAdClosed();

    void onRewardedVideoAdFailedToLoad();
}
