package com.talvorix.opvpnfree;

/**
 * Posted once, 1 s after the first tick, for App.connectionState 1.
 */
public class ConnectingStateTask implements Runnable {

    public ConnectingStateTask(UiUpdateTask task) {
    }

    @Override
    public void run() {
    }
}
