// Stand-in for the OpenVPN engine's static state holder de.blinkt.openvpn.core.App (obfuscated field names as
// the app uses them); a plain holder, not the Application.
package de.blinkt.openvpn.core;

public class App {
    /** A session has been started or is on. */
    public static boolean b;
    /** 0 idle, 1 connecting, 2 connected, 3 dangerous apps found. */
    public static int c;
    /** A stop request is pending. */
    public static boolean d;
    /** Connect countdown, 30 down to 1. */
    public static int e;
    /** Device id. */
    public static String f;
}
