package com.talvorix.opvpnfree;

/**
 * Posted once, 1 s after the first tick, for App.connectionState 2.
 */
public class ConnectedStateTask implements Runnable {

    public ConnectedStateTask(UiUpdateTask task) {
    }

    @Override
    public void run() {
    }
}
