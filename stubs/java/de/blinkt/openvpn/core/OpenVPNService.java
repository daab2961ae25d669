// Stand-in for the OpenVPN engine's de.blinkt.openvpn.core.OpenVPNService: a bound service whose binder stops
// the (pretend) connection and reports NOPROCESS. No tunnel.
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class OpenVPNService extends Service {
    public static boolean stoppedByUser;

    @Override
    public IBinder onBind(Intent intent) {
        return new IOpenVPNServiceInternal.Stub() {
            @Override
            public boolean stopVPN(boolean replaceConnection) {
                VpnStatus.updateStateString("NOPROCESS", ConnectionStatus.LEVEL_NOTCONNECTED);
                return true;
            }
        };
    }
}
