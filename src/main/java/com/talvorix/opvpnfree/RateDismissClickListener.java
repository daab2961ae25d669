/*
 * Handles the rate dialog's decline button with the same flag value that RateAppClickListener
 * writes, but opens no store page.
 */
package com.talvorix.opvpnfree;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * "Never ask": sets settings_data "rate" to "true" and closes the rate dialog.
 */
public class RateDismissClickListener implements View.OnClickListener
{
    public final HomeActivity activity;
    public final Dialog dialog;

    public RateDismissClickListener( HomeActivity activity,  Dialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick( View view) {
        // apply() saves in the background, but the new value can be read at once, before dismiss
        // runs.
        activity.getSharedPreferences("settings_data", Context.MODE_PRIVATE).edit().putString("rate", "true").apply();
        dialog.dismiss();
    }
}
