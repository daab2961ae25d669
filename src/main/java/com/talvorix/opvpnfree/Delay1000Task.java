package com.talvorix.opvpnfree;

/**
 * Posted by UiUpdateTask 1000 ms after stopping on App.stopRequested.
 */
public class Delay1000Task implements Runnable {

    public Delay1000Task(UiUpdateTask task) {
    }

    @Override
    public void run() {
    }
}
