package me.garrevo.cheshmakplussdk.core;

/**
 * An ad that waits for the SDK config; onRefresh runs on the main thread once a config is applied.
 */
public interface RefreshCallback {
    void onRefresh();
}
