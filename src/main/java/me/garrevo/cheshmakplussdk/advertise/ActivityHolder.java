package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;

/**
 * The activity a web ad runs in, and the interstitial holder it belongs to (null for banners).
 */
public final class ActivityHolder implements AdContainer {
    public BannerContainer bannerContainer;
    public Activity activity;

    public ActivityHolder(BannerContainer bannerContainer, Activity activity) {
        this.bannerContainer = bannerContainer;
        this.activity = activity;
    }
}
