/*
 * A lazily built singleton that holds the request timeout, read from GARREVO_REQUEST_TIMEOUT with
 * a default of 30000. Its constructor also reads several endpoint preferences without keeping
 * them. It then calls EventConfig.loadSettings and RemoteConfig.load, so the first getInstance
 * call triggers both loads.
 */
package me.garrevo.cheshmakplussdk.eventlib.core.network;

import me.garrevo.cheshmakplussdk.eventlib.core.common.EventConfig;
import me.garrevo.cheshmakplussdk.core.RemoteConfig;

public class NetworkConfig {
    public static volatile NetworkConfig instance;
    public int timeoutMillis;

    public NetworkConfig() {
        // EventConfig.instance must already exist, because synchronizing on a null reference
        // throws NullPointerException.
        synchronized (EventConfig.instance) {
            EventConfig.instance.prefs.getString("GARREVO_END_POINTS", "");
        }
        int timeout;
        synchronized (EventConfig.instance) {
            timeout = EventConfig.instance.prefs.getInt("GARREVO_REQUEST_TIMEOUT", 30000);
        }
        this.timeoutMillis = timeout;
        synchronized (EventConfig.instance) {
            EventConfig.instance.prefs.getInt("GARREVO_ENDPOINT_CACHE_LIFETIME", 360000);
        }
        synchronized (EventConfig.instance) {
            EventConfig.instance.prefs.getString("GARREVO_ENDPOINT_ORDER", "sequential");
        }
        EventConfig.instance.loadSettings();
        RemoteConfig.load();
    }

    public static NetworkConfig getInstance() {
        // Marking instance volatile lets this double-checked lock publish a fully built object to
        // other threads.
        if (instance == null) {  // First null check for fast read
            synchronized (NetworkConfig.class) {
                if (instance == null) {  // Second null check after acquiring lock
                    instance = new NetworkConfig();
                }
            }
        }
        return instance;
    }
}
