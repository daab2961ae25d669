/*
 * Loops on a background thread, sleeping 500 ms and then posting a new UiUpdateTask to the UI
 * thread, until the activity's updateThread, this thread, is interrupted. An interrupt during
 * sleep ends it through the catch.
 */
package com.talvorix.opvpnfree;

import android.os.Bundle;

import de.blinkt.openvpn.core.App;

public class UiUpdateThread extends Thread {
    public final HomeActivity activity;
    public boolean firstTick = true;
    public boolean statusPending = true;
    public UiUpdateThread(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            while (!this.activity.updateThread.isInterrupted()) {
                sleep(500);
                activity.runOnUiThread(new UiUpdateTask(this));
            }
        } catch (InterruptedException e) {
            Bundle params1 = new Bundle();
            params1.putString("device_id", App.deviceId);
            params1.putString("exception", "MA9" + e.toString());
        }
    }
}
