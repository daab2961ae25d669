// Stand-in for the OpenVPN engine's static state holder de.blinkt.openvpn.core.App: a plain holder,
// not the Application.
package de.blinkt.openvpn.core;

public class App {
    /** A session has been started or is on. */
    public static boolean vpnStarted;
    /** 0 idle, 1 connecting, 2 connected, 3 dangerous apps found. */
    public static int connectionState;
    /** A stop request is pending. */
    public static boolean stopRequested;
    /** Connect countdown, 30 down to 1. */
    public static int countDown;
    /** Device id. */
    public static String deviceId;
}
