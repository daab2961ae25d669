package com.talvorix.opvpnfree;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.ads.AdListener;

/**
 * onAdClicked() opens HomeActivity and finishes this activity, and so does onAdClosed() unless a
 * click already did. onAdLoaded() sets adLoaded before calling show() on interstitialAd.
 */
public class WelcomeAdListener extends AdListener
{

    public final WelcomeActivity activity;

    public WelcomeAdListener( WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        Log.i(activity.logTag, "onAdClosed: is admob close");
        if (activity.isFinishing()) return;
        Intent intent = new Intent(activity, HomeActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void onAdLeftApplication() {
        // Don't need to react
    }

    @Override
    public void onAdLoaded() {
        Log.i(activity.logTag, "onAdLoaded: is load admob");

        activity.adLoaded = true;

        activity.interstitialAd.show();
    }

    @Override
    public void onAdClicked() {
        Log.d(activity.logTag, "onAdClicked: is admob clicked");
        Intent intent = new Intent(activity, HomeActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void onAdOpened() {
        Log.i(activity.logTag, "onAdOpened: is admob open");
    }
}
