// Stand-in for the OpenVPN engine's de.blinkt.openvpn.VpnProfile: the fields the app sets, and the settings
// ConfigParser reads from the .ovpn text.
package de.blinkt.openvpn;

import java.util.HashSet;
import java.util.UUID;

public class VpnProfile {
    /** The packages in mAllowedAppsVpn are the ones kept out of the tunnel. */
    public boolean mAllowedAppsVpnAreDisallowed;
    public HashSet<String> mAllowedAppsVpn = new HashSet<>();
    /** Profile name. */
    public String mName;
    /** User name and password. */
    public String mUsername, mPassword;
    public UUID mUuid = UUID.randomUUID();

    public String mServerName;
    public String mServerPort = "1194";
    public boolean mUseUdp = true;
    public String mDevice = "tun";
    public String mCipher;
    public String mAuth;
    public String mCaCert;
}
