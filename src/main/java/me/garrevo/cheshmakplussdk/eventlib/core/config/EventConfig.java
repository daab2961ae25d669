package me.garrevo.cheshmakplussdk.eventlib.core.config;

import me.garrevo.cheshmakplussdk.core.StoragePrefs;

/**
 * The ads' gate: they load once the SDK has a config, else they wait for RefreshAds.
 */
public final class EventConfig {

    // the stored plus config, null before the first initiate reply
    public static String getConfig() {
        return StoragePrefs.getInstance().getPlusConfig();
    }
}
