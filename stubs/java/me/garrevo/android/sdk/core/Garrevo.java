// Stand-in for the Garrevo core SDK's entry class: the ad SDK only looks it up by reflection
// (AdManager.getGarrevoVersion) to know the core SDK is present and which version it is.
package me.garrevo.android.sdk.core;

public final class Garrevo {

    public static int getGarrevoVersion() {
        return 1;
    }
}
