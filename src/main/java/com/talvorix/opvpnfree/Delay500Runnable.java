/*
 * Posted 500 ms after a connect starts; its run method does nothing.
 */
package com.talvorix.opvpnfree;

public class Delay500Runnable implements Runnable {
    @Override
    public void run() {
    }
}
