package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.view.View;

import me.garrevo.cheshmakplussdk.core.network.NetworkConfig;

/**
 * The page of a web ("chsh") interstitial, loaded from the ad network's server when created.
 */
public final class InterstitialWebView extends AdWebView {

    public InterstitialWebView(Activity activity, InterstitialCallback callback, AdEventListener listener, AdContainer container) {
        super(activity, callback, listener, container, false);
        loadUrl(NetworkConfig.baseAddress + "ads/interstitial");
    }

    public final void onAdShown() {
        setVisibility(View.VISIBLE);
        fitToScreen();
    }
}
