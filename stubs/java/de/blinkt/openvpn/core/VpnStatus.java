// Stand-in for the OpenVPN engine's de.blinkt.openvpn.core.VpnStatus under the obfuscated names the app calls:
// interface a = byte-count listener (G), interface d = state listener (W, r0); b/a add and t/s remove them.
// It keeps the last state and hands it to each new state listener, as the engine does.
package de.blinkt.openvpn.core;

import java.util.ArrayList;
import java.util.List;

public class VpnStatus {

    public interface a {
        void G(long in, long out, long diffIn, long diffOut);
    }

    public interface d {
        void W(String state, String logmessage, int localizedResId, ConnectionStatus level);

        void r0(String uuid);
    }

    public static List<d> stateListeners = new ArrayList<>();
    public static List<a> byteCountListeners = new ArrayList<>();
    public static String lastState = "NOPROCESS";
    public static ConnectionStatus lastLevel = ConnectionStatus.LEVEL_NOTCONNECTED;

    public static synchronized void b(d listener) {
        stateListeners.add(listener);
        listener.W(lastState, "", 0, lastLevel);
    }

    public static synchronized void a(a listener) {
        byteCountListeners.add(listener);
    }

    public static synchronized void t(d listener) {
        stateListeners.remove(listener);
    }

    public static synchronized void s(a listener) {
        byteCountListeners.remove(listener);
    }

    /** Reports a new state to every state listener. */
    public static synchronized void updateStateString(String state, ConnectionStatus level) {
        lastState = state;
        lastLevel = level;
        for (d listener : new ArrayList<>(stateListeners)) {
            listener.W(state, "", 0, level);
        }
    }

    /** Tells every state listener which profile is connected. */
    public static synchronized void setConnectedVPN(String uuid) {
        for (d listener : new ArrayList<>(stateListeners)) {
            listener.r0(uuid);
        }
    }
}
