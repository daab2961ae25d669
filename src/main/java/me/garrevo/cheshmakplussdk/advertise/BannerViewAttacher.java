/*
 * Swaps the banner view's children for its loaded web page and shows the page.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.view.View;

/**
 * Puts the loaded web ("chsh") banner page into the banner view.
 */
public final class BannerViewAttacher implements Runnable {
    public ActivityHolder container;
    public GarrevoBannerAd bannerAd;

    public BannerViewAttacher(ActivityHolder container, GarrevoBannerAd bannerAd) {
        this.container = container;
        this.bannerAd = bannerAd;
    }

    @Override
    public final void run() {
        // Clearing first detaches the page if it is already a child, so the addView below cannot
        // add it twice.
        bannerAd.removeAllViews();
        bannerAd.webView.setVisibility(View.VISIBLE);
        bannerAd.addView(bannerAd.webView);
    }
}
