// Stand-in for IronSource's IronSource: no ad network. init refuses an empty app key; loads
// report ready (or the refusal) to the listener on the main looper; a show reports opened then
// closed (a rewarded video also rewarded before it closes).
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public final class IronSource {
    public enum AD_UNIT {INTERSTITIAL, REWARDED_VIDEO}

    public static volatile String appKey;
    public static InterstitialListener interstitialListener;
    public static RewardedVideoListener rewardedVideoListener;
    public static boolean interstitialReady;
    public static boolean rewardedVideoAvailable;

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        final boolean accepted = appKey != null && !appKey.isEmpty();
        IronSource.appKey = accepted ? appKey : null;
        for (AD_UNIT adUnit : adUnits) {
            if (adUnit == AD_UNIT.REWARDED_VIDEO) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        rewardedVideoAvailable = accepted;
                        if (rewardedVideoListener != null)
                            rewardedVideoListener.onRewardedVideoAvailabilityChanged(accepted);
                    }
                });
            }
        }
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        post(new Runnable() {
            @Override
            public void run() {
                if (interstitialListener == null) return;
                if (appKey == null) {
                    interstitialListener.onInterstitialAdLoadFailed(new IronSourceError("init failed: empty app key"));
                } else {
                    interstitialReady = true;
                    interstitialListener.onInterstitialAdReady();
                }
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    /**
     * Fires opened and then closed (for rewarded video: opened, rewarded, closed) at once on the
     * calling thread without showing anything. The real IronSource shows an ad and reports these
     * callbacks as the user watches and closes it.
     */
    public static void showInterstitial() {
        if (!interstitialReady || interstitialListener == null) return;
        interstitialReady = false;
        interstitialListener.onInterstitialAdOpened();
        interstitialListener.onInterstitialAdClosed();
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    public static void showRewardedVideo() {
        if (!rewardedVideoAvailable || rewardedVideoListener == null) return;
        rewardedVideoAvailable = false;
        rewardedVideoListener.onRewardedVideoAdOpened();
        rewardedVideoListener.onRewardedVideoAdRewarded(new Placement());
        rewardedVideoListener.onRewardedVideoAdClosed();
    }

    /**
     * In this stub, onPause, onResume and shouldTrackNetworkState do nothing; the real IronSource
     * uses them to follow the activity lifecycle and network state.
     */
    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
