// Stand-in for Chartboost's Chartboost: no ad network. startWithAppId refuses an empty app id;
// a cache reports cached (or the refusal) to the delegate on the main looper; a show reports
// display then dismiss (a rewarded video also its completion).
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class Chartboost {
    public static String appId;
    public static ChartboostDelegate delegate;
    public static boolean interstitialCached;
    public static boolean rewardedVideoCached;

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        boolean accepted = appId != null && !appId.isEmpty() && appSignature != null && !appSignature.isEmpty();
        Chartboost.appId = accepted ? appId : null;
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void cacheInterstitial(final String location) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (delegate == null) return;
                if (appId == null) {
                    delegate.didFailToLoadInterstitial(location, "not started: empty app id");
                } else {
                    interstitialCached = true;
                    delegate.didCacheInterstitial(location);
                }
            }
        });
    }

    public static boolean hasInterstitial(String location) {
        return interstitialCached;
    }

    /**
     * Fires display and then dismiss at once on the calling thread without drawing anything. The
     * real Chartboost shows an ad and reports dismissal only when the user closes it.
     */
    public static void showInterstitial(String location) {
        if (!interstitialCached || delegate == null) return;
        interstitialCached = false;
        delegate.didDisplayInterstitial(location);
        delegate.didDismissInterstitial(location);
    }

    public static void cacheRewardedVideo(final String location) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (delegate == null) return;
                if (appId == null) {
                    delegate.didFailToLoadRewardedVideo(location, "not started: empty app id");
                } else {
                    rewardedVideoCached = true;
                    delegate.didCacheRewardedVideo(location);
                }
            }
        });
    }

    public static boolean hasRewardedVideo(String location) {
        return rewardedVideoCached;
    }

    public static void showRewardedVideo(String location) {
        if (!rewardedVideoCached || delegate == null) return;
        rewardedVideoCached = false;
        delegate.didDisplayRewardedVideo(location);
        // The reward is always 0 here; Chartboost reports the reward amount configured for the
        // app.
        delegate.didCompleteRewardedVideo(location, 0);
        delegate.didDismissRewardedVideo(location);
    }
}
