/*
 * Events an interstitial reports to the app: loaded, opened, closed, failed.
 */
package me.garrevo.cheshmakplussdk.advertise;

public interface InterstitialCallback {
    void onAdLoaded();

    void onAdOpened();

    void onAdClosed();

    void onAdFailedToLoad();
}
