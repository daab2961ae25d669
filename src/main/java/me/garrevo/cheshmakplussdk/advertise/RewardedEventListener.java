/*
 * Turns rewarded ad results from networks into tracked events and drives fallback across the
 * GarrevoRewardedAd's network list. Impressions, load results and clicks are posted with kind
 * "rw", and load results carry the time since lastTimestamp. A failure moves on to the next
 * network until the list runs out, then marks the ad failed and tells its callback.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.util.Pair;

import org.json.JSONObject;

import me.garrevo.cheshmakplussdk.eventlib.EventTracker;

public final class RewardedEventListener implements AdEventListener {
    public GarrevoRewardedAd rewardedAd;

    @Override
    public final void logEvent(String advertiseNetwork) {
        EventTracker.instance.postEvent("imp", advertiseNetwork, "rw");
    }

    @Override
    public final void sendEvent(String advertiseNetwork, JSONObject postInfo) {
        // Unlike the banner listeners, every success call posts an event, since there is no
        // once-only flag, and postInfo is ignored.
        if (!this.rewardedAd.loadFailed) {
            EventTracker.instance.postEvent("nlt", advertiseNetwork, "rw", new Pair("lt", Long.valueOf(AdUtils.currentTimeMillis() - this.rewardedAd.lastTimestamp)), new Pair("sc", true));
        }
    }

    @Override
    public final void logMessage(String advertiseNetwork, String message) {
        if (!this.rewardedAd.loadFailed) {
            EventTracker.instance.postEvent("nlt", advertiseNetwork, "rw", new Pair("lt", Long.valueOf(AdUtils.currentTimeMillis() - this.rewardedAd.lastTimestamp)), new Pair("sc", false), new Pair("msg", message));
            this.rewardedAd.lastTimestamp = AdUtils.currentTimeMillis();
            // Fall back to the next network, or report failure when none is left.
            int nextNetworkIndex = this.rewardedAd.networks.indexOf(advertiseNetwork) + 1;
            if (this.rewardedAd.networks.size() != nextNetworkIndex) {
                this.rewardedAd.loadNetwork(nextNetworkIndex);
                return;
            }
            if (this.rewardedAd.callback != null) {
                this.rewardedAd.loadFailed = true;
                this.rewardedAd.callback.onRewardedVideoAdFailedToLoad();
            }
        }
    }

    @Override
    public final void logEventData(String advertiseNetwork, JSONObject postInfo) {
        // Any postInfo is ignored, so clicks are posted with only the network and kind.
        EventTracker.instance.postEvent("clc", advertiseNetwork, "rw");
    }

    public RewardedEventListener(GarrevoRewardedAd rewardedAd) {
        this.rewardedAd = rewardedAd;
    }
}
