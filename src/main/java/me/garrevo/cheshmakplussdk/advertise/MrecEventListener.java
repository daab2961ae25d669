/*
 * Reports an MREC ad's network results to EventTracker under type "mr" and moves its waterfall
 * forward on failure, reading and writing the GarrevoMrecAd's public state.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.util.AttributeSet;
import android.util.Pair;

import org.json.JSONException;
import org.json.JSONObject;

import me.garrevo.cheshmakplussdk.eventlib.EventTracker;

public final class MrecEventListener implements AdEventListener {
	public GarrevoMrecAd mrecAd;
	public AttributeSet attributes;

	public MrecEventListener(GarrevoMrecAd ad, AttributeSet attributeSet) {
		mrecAd = ad;
		attributes = attributeSet;
	}


	@Override
	public final void sendEvent(String network, JSONObject jsonObject) {
		// Records the load event only once, and never after a failure or an earlier load; isLoaded
		// is set in every case.
		if (!mrecAd.failed && !mrecAd.eventSent && !mrecAd.isLoaded) {
			if (jsonObject == null) {
				EventTracker.instance.postEvent("nlt", network, "mr",
					new Pair("lt", AdUtils.currentTime() - mrecAd.loadStartTime));
			} else {
				try {
					jsonObject.put("lt", AdUtils.currentTime() - mrecAd.loadStartTime);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				EventTracker.instance.recordEvent("nlt", network, "mr", jsonObject);
			}
			mrecAd.eventSent = true;
		}
		mrecAd.isLoaded = true;
	}


	@Override
	public final void logEventData(String network, JSONObject jsonObject) {
		if (jsonObject == null) {
			EventTracker.instance.postEvent("clc", network, "mr");
		} else {
			EventTracker.instance.recordEvent("clc", network, "mr", jsonObject);
		}
	}

	@Override
	public final void logMessage(String network, String message) {
		if (!mrecAd.failed) {
			EventTracker.instance.postEvent(
				"nlt",
				network,
				"mr",
				new Pair("lt", AdUtils.currentTime() - mrecAd.loadStartTime),
				new Pair("sc", false),
				new Pair("msg", message)
			);
			// Restarts the load clock for the next network.
			mrecAd.loadStartTime = AdUtils.currentTime();
			mrecAd.removeAllViews();
			// With networks a, b, a failure from a gives index 1 and loads b, while a failure from
			// b gives 2, which equals the size, so the ad fails. An unlisted network gives index 0
			// and restarts the list.
			int index = mrecAd.networks.indexOf(network) + 1;
			if (mrecAd.networks.size() != index) {
				mrecAd.loadNetwork(index, attributes);
			} else if (mrecAd.callback != null) {
				mrecAd.failed = true;
				mrecAd.callback.onAdFailedToLoad();
			}
		}
	}

	@Override
	public final void logEvent(String network) {
	}
}
