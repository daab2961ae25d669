/*
 * Opens the system screen for mobile network operator settings when the view is clicked.
 */
package com.talvorix.opvpnfree;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

public class NetworkSettingsClickListener implements View.OnClickListener
{
    public final Activity activity;

    public NetworkSettingsClickListener( Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick( View view) {
        Intent intent = new Intent(Settings.ACTION_NETWORK_OPERATOR_SETTINGS);
        // The intent is started from the application context, which is not an activity, so it
        // needs FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.getApplicationContext().startActivity(intent);
    }
}
