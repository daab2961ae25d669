package me.garrevo.cheshmakplussdk.advertise;

/**
 * Handed to DeviceInfoCallback, which does not keep it.
 */
public class ApiClient {
}
