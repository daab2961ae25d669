/*
 * Holds the endpoint used for the interstitial close callback.
 */
package me.garrevo.cheshmakplussdk.advertise;

public final class AdUrls {
    public static String closeCallbackUrl = "https://api.adnetwork.example/api/v1.0/provider/advertise/interstitialCloseCallback";
}
