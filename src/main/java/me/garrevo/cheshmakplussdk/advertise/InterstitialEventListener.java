/*
 * Records one interstitial's network events in EventTracker under type "in". "nlt" records load
 * outcomes with the time since lastShowTime, "imp" records impressions and "clc" records clicks.
 * The ad's failed flag gates both outcome paths, so once the last network has failed and a
 * callback was told, later outcomes are not recorded.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.util.Pair;

import me.garrevo.cheshmakplussdk.eventlib.EventTracker;

/**
 * Reports interstitial events for one GarrevoInterstitialAd and moves to the next network in its
 * list when a network reports a failure.
 */
public final class InterstitialEventListener implements AdEventListener {
    public GarrevoInterstitialAd interstitialAd;

    public InterstitialEventListener(GarrevoInterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    @Override
    public void sendEvent(String provider,org.json.JSONObject input) {
        BannerContainer container = interstitialAd.garrevoAd;
        // A success marks the container ready only while the chain has not failed.
        if (container != null && !interstitialAd.failed) {
            container.ready = true;
        }
        if(!interstitialAd.failed){
            if(input != null){
                try {
                    // lt is the milliseconds since lastShowTime. logMessage resets that time at
                    // each failure, so after a fallback lt covers only the current network's
                    // attempt.
                    input.put("lt",AdUtils.currentTime() - interstitialAd.lastShowTime);
                    input.put("sc",true);
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
                EventTracker.defaultInstance.recordEvent("nlt", provider, "in",input);
            }else {
                EventTracker.defaultInstance.postEvent("nlt", provider, "in"
                        ,new Pair("lt",AdUtils.currentTime() - interstitialAd.lastShowTime),
                        new Pair("sc",true)
                );
            }
        }
    }

    @Override
    public void logEvent(String providerName) {
        EventTracker.defaultInstance.postEvent("imp", providerName , "in");
    }

    @Override
    public void logMessage(String providerName, String message) {
        if(!interstitialAd.failed) {
            EventTracker.defaultInstance.postEvent("nlt",providerName, "in",
                    new Pair("lt",AdUtils.currentTime() - interstitialAd.lastShowTime),new Pair("sc",false)
                    ,new Pair("msg",message));

            // Reset here so the next network's lt starts from this failure.
            interstitialAd.lastShowTime = AdUtils.currentTime();

            // Fall back to the next network in the list, if any
            int currentIndex = interstitialAd.networks.indexOf(providerName);
            if (interstitialAd.networks.size() != ++currentIndex) {
                interstitialAd.loadNetwork(currentIndex);
            } else {
                // failed is set only when a callback exists; without one, later events are still
                // recorded.
                if (interstitialAd.callback != null) {
                    interstitialAd.failed = true;
                    interstitialAd.callback.onAdFailedToLoad();
                }
            }
        }
    }

    @Override
    public void logEventData(String providerName, org.json.JSONObject data) {
        if(data == null)EventTracker.defaultInstance.postEvent("clc", providerName , "in");
        else EventTracker.defaultInstance.recordEvent("clc", providerName,"in",data);
    }
}
