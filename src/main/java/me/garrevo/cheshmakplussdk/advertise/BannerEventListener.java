package me.garrevo.cheshmakplussdk.advertise;

import android.util.AttributeSet;
import android.util.Pair;

import org.json.JSONException;
import org.json.JSONObject;

import me.garrevo.cheshmakplussdk.eventlib.EventTracker;

/**
 * Reports banner load results for a GarrevoBannerAd and falls back through its networks. attrs
 * are kept so each fallback load receives them.
 */
public final class BannerEventListener implements AdEventListener {
    public GarrevoBannerAd bannerAd;
    public AttributeSet attrs;

    @Override
    public final void logEvent(String advertiseNetwork) {
    }

    @Override
    public final void sendEvent(String advertiseNetwork, JSONObject postInfo) {
        // With selectedNetwork "chsh" and a container, attaching the view is posted to the container
        // activity's UI thread, because views must change there. This runs on every success call,
        // whatever eventSent is.
        if (!this.bannerAd.failed && this.bannerAd.selectedNetwork.equals("chsh") && this.bannerAd.container != null) {
            this.bannerAd.container.activity.runOnUiThread(new BannerViewAttacher(this.bannerAd.container, this.bannerAd));
        }
        // eventSent limits the success event to one per load.
        if (!this.bannerAd.failed && !this.bannerAd.eventSent && !this.bannerAd.isLoaded) {
            if (postInfo == null) {
                EventTracker.instance.postEvent("nlt", advertiseNetwork, "bn", new Pair("lt", Long.valueOf(AdUtils.currentTimeMillis() - this.bannerAd.loadStartTime)), new Pair("sc", true));
            } else {
                try {
                    // lt is the milliseconds since loadStartTime, e.g. 1000 to 1800 gives 800.
                    postInfo.put("lt", AdUtils.currentTimeMillis() - this.bannerAd.loadStartTime);
                    postInfo.put("sc", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EventTracker.instance.recordEvent("nlt", advertiseNetwork, "bn", postInfo);
            }
            this.bannerAd.eventSent = true;
        }
        this.bannerAd.isLoaded = true;
    }

    @Override
    public final void logMessage(String advertiseNetwork, String message) {
        if (!this.bannerAd.failed) {
            EventTracker.instance.postEvent("nlt", advertiseNetwork, "bn", new Pair("lt", Long.valueOf(AdUtils.currentTimeMillis() - this.bannerAd.loadStartTime)), new Pair("sc", false), new Pair("msg", message));
            this.bannerAd.loadStartTime = AdUtils.currentTimeMillis();
            // Views from the failed network are removed before the next network loads.
            this.bannerAd.removeAllViews();
            // Fall back to the next network, or report failure when none is left.
            int nextNetworkIndex = this.bannerAd.networks.indexOf(advertiseNetwork) + 1;
            if (this.bannerAd.networks.size() != nextNetworkIndex) {
                this.bannerAd.loadNetwork(nextNetworkIndex, this.attrs);
                return;
            }
            if (this.bannerAd.callback != null) {
                this.bannerAd.failed = true;
                this.bannerAd.callback.onAdFailedToLoad();
            }
        }
    }

    @Override
    public final void logEventData(String advertiseNetwork, JSONObject postInfo) {
        if (postInfo == null) {
            EventTracker.instance.postEvent("clc", advertiseNetwork, "bn");
        } else {
            EventTracker.instance.recordEvent("clc", advertiseNetwork, "bn", postInfo);
        }
    }

    public BannerEventListener(GarrevoBannerAd banner, AttributeSet attrs) {
        this.bannerAd = banner;
        this.attrs = attrs;
    }
}
