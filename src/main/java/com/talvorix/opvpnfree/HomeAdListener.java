/*
 * Every callback except onAdLeftApplication logs under homeActivity.logTag, and
 * onAdLeftApplication does nothing at all.
 */
package com.talvorix.opvpnfree;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

/**
 * Logs ad lifecycle events for HomeActivity. Only onAdLoaded() does more: it calls show() on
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
    public void onAdClosed()
    {
        Log.i(homeActivity.logTag, "onAdClosed: is admob close");
    }

    @Override
    public void onAdLeftApplication()
    {
        // Don't need to react
    }

    @Override
    public void onAdLoaded()
    {
        Log.i(homeActivity.logTag, "onAdLoaded: is load admob");
        // Showing from the load callback displays the backup interstitial as soon as its load
        // completes, with no separate ready check.
        homeActivity.admobInterstitialBackup.show();
    }

    @Override
    public void onAdClicked()
    {
        Log.d(homeActivity.logTag, "onAdClicked: is admob clicked");
    }

    @Override
    public void onAdOpened()
    {
        Log.i(homeActivity.logTag, "onAdOpened: is admob open");
    }

}
