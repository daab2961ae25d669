package me.garrevo.cheshmakplussdk.eventlib.core.network;

/**
 * Shared request helper, created once by EventSendTask.
 */
public class RequestHelper {
    public static RequestHelper instance;

    public RequestHelper() {
    }
}
