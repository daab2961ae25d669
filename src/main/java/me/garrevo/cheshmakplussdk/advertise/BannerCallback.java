/*
 * Events a banner reports to the app: loaded, opened, closed, failed.
 */
package me.garrevo.cheshmakplussdk.advertise;

public interface BannerCallback {
    void onAdLoaded();

    void onAdOpened();

    void onAdClosed();

    void onAdFailedToLoad();
}
