package me.garrevo.cheshmakplussdk.advertise;

import android.app.AlertDialog;

/**
 * Holds the web ("chsh") interstitial: its page, the dialog that shows it and whether an ad is
 * loaded and not yet shown.
 */
public final class BannerContainer {
    public AdEventListener eventListener;
    public ActivityHolder container;
    public boolean ready;
    public AlertDialog dialog;
    public AlertDialog previousDialog;
    public InterstitialWebView webView;
}
