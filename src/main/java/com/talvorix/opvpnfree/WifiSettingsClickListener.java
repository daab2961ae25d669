/*
 * Opens the system Wi-Fi settings screen; the click leaves the calling activity and any open
 * dialog in place.
 */
package com.talvorix.opvpnfree;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

public class WifiSettingsClickListener implements View.OnClickListener
{
    /**
     * Only its application context is used, to start the settings screen.
     */
    public final Activity activity;

    public WifiSettingsClickListener( Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick( View view) {
        // Started from the application context, so FLAG_ACTIVITY_NEW_TASK is required.
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.getApplicationContext().startActivity(intent);
    }
}
