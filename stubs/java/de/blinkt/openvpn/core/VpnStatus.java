// Stand-in for the OpenVPN engine's de.blinkt.openvpn.core.VpnStatus: state and byte-count listeners are added and
// removed here. It keeps the last state and hands it to each new state listener, as the engine does.
package de.blinkt.openvpn.core;

import java.util.ArrayList;
import java.util.List;

public class VpnStatus {

    public interface ByteCountListener {
        void updateByteCount(long in, long out, long diffIn, long diffOut);
    }

    public interface StateListener {
        void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level);

        void setConnectedVPN(String uuid);
    }

    public static List<StateListener> stateListeners = new ArrayList<>();
    public static List<ByteCountListener> byteCountListeners = new ArrayList<>();
    public static String lastState = "NOPROCESS";
    public static ConnectionStatus lastLevel = ConnectionStatus.LEVEL_NOTCONNECTED;

    public static synchronized void addStateListener(StateListener listener) {
        stateListeners.add(listener);
        listener.updateState(lastState, "", 0, lastLevel);
    }

    public static synchronized void addByteCountListener(ByteCountListener listener) {
        byteCountListeners.add(listener);
    }

    public static synchronized void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    public static synchronized void removeByteCountListener(ByteCountListener listener) {
        byteCountListeners.remove(listener);
    }

    /** Reports a new state to every state listener. */
    public static synchronized void updateStateString(String state, ConnectionStatus level) {
        lastState = state;
        lastLevel = level;
        for (StateListener listener : new ArrayList<>(stateListeners)) {
            listener.updateState(state, "", 0, level);
        }
    }

    /** Tells every state listener which profile is connected. */
    public static synchronized void setConnectedVPN(String uuid) {
        for (StateListener listener : new ArrayList<>(stateListeners)) {
            listener.setConnectedVPN(uuid);
        }
    }
}
