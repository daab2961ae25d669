package com.talvorix.opvpnfree;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

/**
 * Logs ad lifecycle events for HomeActivity. Only j() does more: it calls e() on
 * homeActivity.admobInterstitialBackup.
 */
public class HomeAdListener extends AdListener
{
    public final HomeActivity homeActivity;

    public HomeAdListener ( HomeActivity homeActivity)
    {
        this.homeActivity = homeActivity;
    }

    @Override
    public void f()
    {
        Log.i(homeActivity.logTag, "onAdClosed: is admob close");
    }

    @Override
    public void i()
    {
        // Don't need to react
    }

    @Override
    public void j()
    {
        Log.i(homeActivity.logTag, "onAdLoaded: is load admob");
        homeActivity.admobInterstitialBackup.e();
    }

    @Override
    public void k()
    {
        Log.d(homeActivity.logTag, "onAdClicked: is admob clicked");
    }

    @Override
    public void l()
    {
        Log.i(homeActivity.logTag, "onAdOpened: is admob open");
    }

}
