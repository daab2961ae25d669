/*
 * Reads the SDK's server base address from stored preferences once, when the class loads, and
 * derives the initiate endpoint from it.
 */
package me.garrevo.cheshmakplussdk.core.network;

import me.garrevo.cheshmakplussdk.core.StoragePrefs;

public final class NetworkConfig {
    public static String baseAddress;
    public static final String initiateUrl;

    static {
        StoragePrefs prefs = StoragePrefs.getInstance();
        String address;
        synchronized (StoragePrefs.instance) {
            address = prefs.preferences.getString("GARREVO_CONFIGURATION_LAST_SELECTED_ADDRESS", "https://sdk.adnetwork.example/");
        }
        baseAddress = address;
        // This is computed once here, so later writes to baseAddress leave initiateUrl unchanged.
        initiateUrl = baseAddress + "initiate";
    }
}
