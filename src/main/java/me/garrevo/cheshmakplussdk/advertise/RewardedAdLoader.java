/*
 * AdMobProvider.createRewarded posts this Runnable to the UI thread when it is called from another
 * thread. run attaches the rewarded listener before starting the load, so load events reach the
 * callback.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public final class RewardedAdLoader implements Runnable {
    public AdMobProvider provider;
    public RewardedCallback callback;
    public RewardedVideoAd ad;
    public Activity activity;


    public RewardedAdLoader(AdMobProvider provider, RewardedCallback callback, RewardedVideoAd ad, Activity activity) {
        this.provider = provider;
        this.callback = callback;
        this.ad = ad;
        this.activity = activity;
    }


    @Override
    public void run() {
        this.ad.setRewardedVideoAdListener(new RewardedAdListener(this.provider, this.callback));
        AdMobProvider.loadRewardedAd(this.ad, this.activity);
    }
}
