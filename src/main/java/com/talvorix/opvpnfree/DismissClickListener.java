package com.talvorix.opvpnfree;

import android.app.Dialog;
import android.view.View;

/**
 * "Later": only closes the dialog, so it can be shown again after the next fast connect.
 */
public class DismissClickListener implements View.OnClickListener
{
    public final HomeActivity activity;
    public final Dialog dialog;

    public DismissClickListener( HomeActivity activity,  Dialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick( View view) {
        dialog.dismiss();
    }
}
