/*
 * Banner ad callback that makes the banner view visible once its ad has loaded and ignores every
 * other ad event.
 */
package com.talvorix.opvpnfree;

import android.util.Log;
import android.view.View;

import me.garrevo.cheshmakplussdk.advertise.BannerCallback;
import me.garrevo.cheshmakplussdk.advertise.GarrevoBannerAd;

public class BannerAdCallback implements BannerCallback
{
    public final GarrevoBannerAd bannerAd;

    public BannerAdCallback(ServerActivity serverActivity,GarrevoBannerAd bannerAd)
    {
        this.bannerAd = bannerAd;
    }
    @Override
    public void onAdClosed()
    {

    }

    @Override
    public void onAdFailedToLoad()
    {

    }

    @Override
    public void onAdLoaded()
    {
        // Only this callback changes visibility, so a banner whose load fails keeps whatever
        // visibility it had.
        bannerAd.setVisibility(View.VISIBLE);
        Log.i("webTag", "garrevo loaded ");
    }

    @Override
    public void onAdOpened()
    {

    }
}
