/*
 * Registers a fresh IronSourceInterstitialListener, which reads this object's callback, listener
 * and activity, and then asks IronSource to load an interstitial. The listener is set before the
 * load starts so that the load's results reach it.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;

public final class IronSourceInterstitialLoader implements Runnable {
    public final AdEventListener listener;
    public final InterstitialCallback callback;
    public final Activity activity;

    public IronSourceInterstitialLoader(IronSourceLoader loader, InterstitialCallback callback, AdEventListener listener, Activity activity) {
        this.callback = callback;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public final void run() {
        IronSource.setInterstitialListener(new IronSourceInterstitialListener(this));
        IronSource.loadInterstitial();
    }
}
