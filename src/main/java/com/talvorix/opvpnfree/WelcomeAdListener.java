package com.talvorix.opvpnfree;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.ads.AdListener;

/**
 * Both f() and k() open HomeActivity and finish this activity. j() sets adLoaded before calling
 * e() on interstitialAd.
 */
public class WelcomeAdListener extends AdListener
{

    public final WelcomeActivity activity;

    public WelcomeAdListener( WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void f() {
        Log.i(activity.logTag, "onAdClosed: is admob close");
        Intent intent = new Intent(activity, HomeActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void i() {
        // Don't need to react
    }

    @Override
    public void j() {
        Log.i(activity.logTag, "onAdLoaded: is load admob");

        activity.adLoaded = true;

        activity.interstitialAd.e();
    }

    @Override
    public void k() {
        Log.d(activity.logTag, "onAdClicked: is admob clicked");
        Intent intent = new Intent(activity, HomeActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void l() {
        Log.i(activity.logTag, "onAdOpened: is admob open");
    }
}
