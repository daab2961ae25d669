package me.garrevo.cheshmakplussdk.eventlib.core.network;

/**
 * Result of one request, called on the main thread.
 */
public interface ResponseCallback {
    void handleSuccess();

    // errorBody is the server's error body, or null when no reply arrived
    void handleError(String errorBody);
}
