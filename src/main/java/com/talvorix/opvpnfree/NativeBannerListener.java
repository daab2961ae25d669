/*
 * Drives the close dialog's loading state from Garrevo native banner events, in the same way
 * NativeAdListener does for AdMob. Load and failure both hide the progress bar and reveal the
 * title and buttons. Open and close are only logged, under the literal "webTag".
 */
package com.talvorix.opvpnfree;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import me.garrevo.cheshmakplussdk.advertise.NativeBannerCallback;

/**
 * The close dialog's Garrevo native ad. Loaded or failed, the dialog's title and buttons are shown
 * and the progress bar hidden; the ad container is shown only when the ad loads.
 */
public class NativeBannerListener implements NativeBannerCallback
{
    public final HomeActivity activity;
    public final ViewGroup adContainer;
    public final TextView titleText;
    public final AppCompatButton okButton, noButton;
    public final ProgressBar progressBar;

    public NativeBannerListener( HomeActivity activity,  ViewGroup adContainer,  TextView titleText,  AppCompatButton okButton,  AppCompatButton noButton,  ProgressBar progressBar)
    {
        this.activity = activity;
        this.adContainer = adContainer;
        this.titleText = titleText;
        this.okButton = okButton;
        this.noButton = noButton;
        this.progressBar = progressBar;
    }

    @Override
    public void onAdClosed() {
        // Closing the ad changes no view, so the dialog's title and buttons stay as they are.
        Log.d("webTag", "onAdClosed");
    }

    @Override
    public void onAdFailedToLoad() {
        Log.d("webTag", "onAdFailedToLoad");
        // The ad container keeps the visibility the caller gave it, so a failed load still leaves
        // the dialog usable with its title and buttons.
        titleText.setVisibility(View.VISIBLE);
        okButton.setVisibility(View.VISIBLE);
        noButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onAdLoaded() {
        Log.d("webTag", "onAdLoaded");
        // Unlike the failure path, this also shows the container the banner was placed in.
        adContainer.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        okButton.setVisibility(View.VISIBLE);
        noButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onAdOpened() {
        Log.d("webTag", "onAdOpened");
    }
}
