// Stand-in for the OpenVPN engine's de.blinkt.openvpn.VpnProfile: the fields the app sets under their obfuscated
// names, and the settings ConfigParser reads from the .ovpn text.
package de.blinkt.openvpn;

import java.util.HashSet;
import java.util.UUID;

public class VpnProfile {
    /** The packages in X are the ones kept out of the tunnel. */
    public boolean Y;
    public HashSet<String> X = new HashSet<>();
    /** Profile name. */
    public String b_3;
    /** User name and password. */
    public String w, v;
    public UUID i0 = UUID.randomUUID();

    public String serverName;
    public String serverPort = "1194";
    public boolean useUdp = true;
    public String device = "tun";
    public String cipher;
    public String auth;
    public String caCert;
}
