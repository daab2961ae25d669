/*
 * Bridges IronSource rewarded video events to a RewardedCallback and to the IronSourceLoader's
 * AdEventListener, either of which may be null. Availability turning true counts as a load, and a
 * show failure reaches the listener as a failure message. Opening calls logEvent, a click calls
 * logEventData, and the reward notice goes only to the callback.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public final class IronSourceRewardedListener implements RewardedVideoListener {
    public Activity activity;
    public RewardedCallback callback;
    public IronSourceLoader loader;

    @Override
    public final void onRewardedVideoAdRewarded(Placement placement) {
        if (this.callback != null) {
            this.callback.onRewarded();
        }
    }

    @Override
    public final void onRewardedVideoAdEnded() {
    }

    @Override
    public final void onRewardedVideoAdClicked(Placement placement) {
        if (this.loader.listener != null) {
            this.loader.listener.logEventData("is", null);
        }
    }

    @Override
    public final void onRewardedVideoAvailabilityChanged(boolean available) {
        // Only a change to available is acted on and a loss of availability is ignored. Each
        // return to available reports another load to both the callback and the listener.
        if (available) {
            if (this.callback != null) {
                this.callback.onRewardedVideoAdLoaded();
            }
            if (this.loader.listener != null) {
                this.loader.listener.sendEvent("is", null);
            }
        }
    }

    @Override
    public final void onRewardedVideoAdStarted() {
    }

    /**
     * Here it is a show failure, not a load failure, that reaches logMessage.
     */
    @Override
    public final void onRewardedVideoAdShowFailed(IronSourceError error) {
        if (this.loader.listener != null) {
            this.loader.listener.logMessage("is", error.getErrorMessage());
        }
    }

    @Override
    public final void onRewardedVideoAdOpened() {
        // IronSource is paused while the video covers the activity and resumed when it closes.
        IronSource.onPause(this.activity);
        if (this.callback != null) {
            this.callback.onRewardedVideoAdOpened();
        }
        if (this.loader.listener != null) {
            this.loader.listener.logEvent("is");
        }
    }

    @Override
    public final void onRewardedVideoAdClosed() {
        IronSource.onResume(this.activity);
        if (this.callback != null) {
            this.callback.onRewardedVideoAdClosed();
        }
    }

    public IronSourceRewardedListener(IronSourceLoader loader, Activity activity, RewardedCallback callback) {
        this.loader = loader;
        this.activity = activity;
        this.callback = callback;
    }
}
