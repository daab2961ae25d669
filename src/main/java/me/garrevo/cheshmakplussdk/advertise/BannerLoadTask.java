/*
 * Builds one AdMob request for a banner view and starts loading it. As a Runnable it can be posted
 * to the UI thread, and the consent flag is read when it runs rather than when it is created.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import me.garrevo.cheshmakplussdk.core.utils.ConsentManager;

/**
 * Sends the ad request on the UI thread, asking for non-personalized ads when consent says so.
 */
public final class BannerLoadTask implements Runnable {
    public AdView adView;

    public BannerLoadTask(AdView adView) {
        this.adView = adView;
    }

    @Override
    public final void run() {
        AdRequest.Builder builder = new AdRequest.Builder();
        if (ConsentManager.nonPersonalized) {
            Bundle extras = new Bundle();
            // Setting "npa" to "1" in the AdMob adapter extras asks AdMob for non-personalized
            // ads; otherwise the request is the default one.
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        this.adView.loadAd(builder.build());
    }
}
