package com.talvorix.opvpnfree;

/**
 * Posted by UiUpdateTask 500 ms after stopping on App.stopRequested.
 */
public class Delay500Task implements Runnable {

    public Delay500Task(UiUpdateTask task) {
    }

    @Override
    public void run() {
    }
}
