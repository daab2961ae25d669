package me.garrevo.cheshmakplussdk.advertise;

/**
 * What hosts a web ad; WebViewHandler casts it to ActivityHolder to close the ad.
 */
public interface AdContainer {
}
