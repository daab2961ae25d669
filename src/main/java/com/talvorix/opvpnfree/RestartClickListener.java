/*
 * Restarts the given activity by launching a fresh instance of its own class, then dismisses the
 * dialog.
 */
package com.talvorix.opvpnfree;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

public class RestartClickListener implements View.OnClickListener
{
    public final Activity activity;
    public final Dialog dialog;

    public RestartClickListener( Activity activity,  Dialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick( View view)
    {
            Intent intent = new Intent(activity, activity.getClass());
            activity.startActivity(intent);
            // Passing 0 for both animations makes the switch to the new instance appear without a
            // transition.
            activity.overridePendingTransition(0, 0);
            dialog.dismiss();
    }
}
