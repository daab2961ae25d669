/*
 * Drives the close dialog's loading state from AdMob ad events: the caller's progress bar stands
 * in for the title and buttons until one of the two callbacks runs. Either outcome ends that
 * state, so a failed ad still leaves a usable dialog.
 */
package com.talvorix.opvpnfree;

import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;

/**
 * The close dialog's AdMob native ad. Loaded or failed, the dialog's title and buttons are shown
 * and the progress bar hidden; the template view is shown only when the ad loads.
 */
public class NativeAdListener extends AdListener
{
    public final HomeActivity activity;
    public final TemplateView templateView;
    public final TextView titleText;
    public final AppCompatButton okButton, noButton;
    public final ProgressBar progressBar;

    public NativeAdListener( HomeActivity activity,  TemplateView templateView,  TextView titleText,  AppCompatButton okButton,  AppCompatButton noButton,  ProgressBar progressBar)
    {
        this.activity = activity;
        this.templateView = templateView;
        this.titleText = titleText;
        this.okButton = okButton;
        this.noButton = noButton;
        this.progressBar = progressBar;
    }

    @Override
    public void onAdLoaded() {
        Log.i(activity.logTag, "onAdLoaded: close dialog native ad is loaded");
        // Same steps as on failure, plus revealing the template view that holds the ad.
        templateView.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        okButton.setVisibility(View.VISIBLE);
        noButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onAdFailedToLoad( int errorCode) {
        Log.i(activity.logTag, "onAdFailedToLoad: close dialog native ad " + errorCode);
        // The template view keeps the visibility the caller gave it, so the dialog shows just its
        // title and buttons; the error code is only logged.
        titleText.setVisibility(View.VISIBLE);
        okButton.setVisibility(View.VISIBLE);
        noButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }
}
