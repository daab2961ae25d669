package com.talvorix.opvpnfree;

/**
 * Posted once, 1 s after the first tick, for App.connectionState 3 ("Dangerous VPN apps found").
 */
public class DangerousAppsStateTask implements Runnable {

    public DangerousAppsStateTask(UiUpdateTask task) {
    }

    @Override
    public void run() {
    }
}
