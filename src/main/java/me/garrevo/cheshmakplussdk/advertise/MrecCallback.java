/*
 * Events an Mrec ad reports to the app: loaded, opened, closed, failed.
 */
package me.garrevo.cheshmakplussdk.advertise;

public interface MrecCallback {
    void onAdLoaded();

    void onAdOpened();

    void onAdClosed();

    void onAdFailedToLoad();
}
