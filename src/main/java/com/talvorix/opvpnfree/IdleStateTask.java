package com.talvorix.opvpnfree;

/**
 * Posted once, 1 s after the first tick, for App.connectionState 0.
 */
public class IdleStateTask implements Runnable {

    public IdleStateTask(UiUpdateTask task) {
    }

    @Override
    public void run() {
    }
}
