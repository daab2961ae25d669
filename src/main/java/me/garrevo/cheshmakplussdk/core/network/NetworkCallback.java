package me.garrevo.cheshmakplussdk.core.network;

/**
 * Marks the receiver of a network call's result (DeviceInfoCallback).
 */
public interface NetworkCallback {
}
