package me.garrevo.cheshmakplussdk.advertise;

import org.json.JSONObject;

/**
 * Receives the load results of one ad from its networks: sendEvent on load, logMessage on failure
 * (the owner moves on to the next network), logEvent on impression and logEventData on click.
 */
public interface AdEventListener {
    void logEvent(String network);

    void sendEvent(String network, JSONObject data);

    void logMessage(String network, String message);

    void logEventData(String network, JSONObject data);
}
