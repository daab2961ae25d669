/*
 * Turns native banner load results from ad networks into tracked events and drives fallback across
 * the GarrevoNativeBannerAd's network list. A success records the load time once per load. A
 * failure records the time with the message, restarts the timer and loads the next network. A
 * click posts a click event, and every path reads or updates the ad's shared failed, eventSent,
 * isLoaded and loadStartTime.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.util.Pair;

import org.json.JSONException;
import org.json.JSONObject;

import me.garrevo.cheshmakplussdk.eventlib.EventTracker;

public final class NativeBannerEventListener implements AdEventListener {
    public GarrevoNativeBannerAd nativeAd;

    @Override
    public final void logEvent(String advertiseNetwork) {
    }

    @Override
    public final void sendEvent(String advertiseNetwork, JSONObject postInfo) {
        // Only the first success after a load start is posted. eventSent stays true afterwards,
        // so later calls only set isLoaded.
        if (!this.nativeAd.failed && !this.nativeAd.eventSent && !this.nativeAd.isLoaded) {
            // lt is now minus loadStartTime: a load started at 10000 ms that succeeds at 12500 ms
            // gives lt 2500. When postInfo is given, lt and sc are added to it before it is
            // recorded.
            if (postInfo == null) {
                EventTracker.instance.postEvent("nlt", advertiseNetwork, "nb", new Pair("lt", Long.valueOf(AdUtils.currentTimeMillis() - this.nativeAd.loadStartTime)), new Pair("sc", true));
            } else {
                try {
                    postInfo.put("lt", AdUtils.currentTimeMillis() - this.nativeAd.loadStartTime);
                    postInfo.put("sc", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EventTracker.instance.recordEvent("nlt", advertiseNetwork, "nb", postInfo);
            }
            this.nativeAd.eventSent = true;
        }
        this.nativeAd.isLoaded = true;
    }

    @Override
    public final void logMessage(String advertiseNetwork, String message) {
        if (!this.nativeAd.failed) {
            EventTracker.instance.postEvent("nlt", advertiseNetwork, "nb", new Pair("lt", Long.valueOf(AdUtils.currentTimeMillis() - this.nativeAd.loadStartTime)), new Pair("sc", false), new Pair("msg", message));
            // Resetting the start time makes the next network's lt count from this failure, not
            // from the first attempt.
            this.nativeAd.loadStartTime = AdUtils.currentTimeMillis();
            // Fall back to the next network, or report failure when none is left.
            int nextNetworkIndex = this.nativeAd.networks.indexOf(advertiseNetwork) + 1;
            // With networks [a, b, c], a failure from b gives index 2 and loads c. A failure from
            // c gives 3, equal to the size, so failure is reported. A name not in the list gives
            // indexOf -1, which is index 0.
            if (this.nativeAd.networks.size() != nextNetworkIndex) {
                this.nativeAd.loadNetwork(nextNetworkIndex);
                return;
            }
            if (this.nativeAd.callback != null) {
                this.nativeAd.failed = true;
                this.nativeAd.callback.onAdFailedToLoad();
            }
        }
    }

    @Override
    public final void logEventData(String advertiseNetwork, JSONObject postInfo) {
        if (postInfo == null) {
            EventTracker.instance.postEvent("clc", advertiseNetwork, "nb");
        } else {
            EventTracker.instance.recordEvent("clc", advertiseNetwork, "nb", postInfo);
        }
    }

    public NativeBannerEventListener(GarrevoNativeBannerAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
