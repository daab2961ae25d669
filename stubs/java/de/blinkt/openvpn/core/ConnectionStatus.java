// Stand-in for the OpenVPN engine's de.blinkt.openvpn.core.ConnectionStatus: the connection levels that go with a state.
package de.blinkt.openvpn.core;

public enum ConnectionStatus {
    LEVEL_CONNECTED,
    LEVEL_CONNECTING_NO_SERVER_REPLY_YET,
    LEVEL_NOTCONNECTED
}
