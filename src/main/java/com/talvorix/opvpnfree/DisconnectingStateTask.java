package com.talvorix.opvpnfree;

/**
 * Posted once, 1 s after the first tick, for App.connectionState 3.
 */
public class DisconnectingStateTask implements Runnable {

    public DisconnectingStateTask(UiUpdateTask task) {
    }

    @Override
    public void run() {
    }
}
