/*
 * Posted 1000 ms after a connect starts; its run method does nothing.
 */
package com.talvorix.opvpnfree;

public class Delay1000Runnable implements Runnable {

    @Override
    public void run() {
    }
}
