package com.talvorix.opvpnfree;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the store page and sets settings_data "rate" to "true", so the rate dialog is not shown
 * again.
 */
public class RateAppClickListener implements View.OnClickListener
{
    public final HomeActivity activity;

    public RateAppClickListener( HomeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick( View view) {
        activity.getSharedPreferences("settings_data", Context.MODE_PRIVATE).edit().putString("rate", "true").apply();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
    }
}
