package com.talvorix.opvpnfree;

/**
 * Set by ConfigFileCallback once the splash has stored the server. While both are false,
 * HomeActivity opens WelcomeActivity again on resume.
 */
public class AppState {
    public static boolean notifyLaunched, adsEnabled;
}
