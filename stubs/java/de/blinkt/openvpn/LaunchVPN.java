// Stand-in for the OpenVPN engine's de.blinkt.openvpn.LaunchVPN: looks the profile up by the UUID extra and
// reports CONNECTED for a profile it finds, NOPROCESS for none. No tunnel.
package de.blinkt.openvpn;

import android.app.Activity;
import android.os.Bundle;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;

public class LaunchVPN extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String uuid = getIntent().getStringExtra("de.blinkt.openvpn.shortcutProfileUUID");
        VpnProfile profile = uuid == null ? null : ProfileManager.getInstance(this).profiles.get(uuid);
        if (profile != null) {
            VpnStatus.updateStateString("CONNECTING", ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
            VpnStatus.setConnectedVPN(uuid);
            VpnStatus.updateStateString("CONNECTED", ConnectionStatus.LEVEL_CONNECTED);
        } else {
            VpnStatus.updateStateString("NOPROCESS", ConnectionStatus.LEVEL_NOTCONNECTED);
        }
        finish();
    }
}
