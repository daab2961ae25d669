/*
 * Click listener that only shows a short toast on the given WelcomeActivity; it neither finishes
 * the activity nor starts anything.
 */
package com.talvorix.opvpnfree;

import android.view.View;
import android.widget.Toast;

public class ExitToastClickListener implements View.OnClickListener
{
    public final WelcomeActivity activity;

    public ExitToastClickListener( WelcomeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick( View view) {
        Toast.makeText(activity, "JUST CLOSED APP !!!", Toast.LENGTH_SHORT).show();
    }
}
