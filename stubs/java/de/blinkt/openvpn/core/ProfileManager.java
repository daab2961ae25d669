// Stand-in for the OpenVPN engine's de.blinkt.openvpn.core.ProfileManager under the obfuscated names the app
// calls: e = getInstance, a = the profiles by UUID, j = saveProfileList, i = saveProfile, f = getProfileByName,
// h = removeProfile. Profiles are kept in memory only.
package de.blinkt.openvpn.core;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedHashMap;

import de.blinkt.openvpn.VpnProfile;

public class ProfileManager {
    public static ProfileManager instance;

    public HashMap<String, VpnProfile> a = new LinkedHashMap<>();

    public static synchronized ProfileManager e(Context context) {
        if (instance == null) {
            instance = new ProfileManager();
        }
        return instance;
    }

    public void j(Context context) {
        // In memory only: nothing to write.
    }

    public void i(Context context, VpnProfile profile, boolean updateLastUsed, boolean isTemporary) {
        a.put(profile.i0.toString(), profile);
    }

    /** The newest profile with this name, or null. */
    public VpnProfile f(String name) {
        VpnProfile found = null;
        for (VpnProfile profile : a.values()) {
            if (name.equals(profile.b_3)) {
                found = profile;
            }
        }
        return found;
    }

    public void h(Context context, VpnProfile profile) {
        a.remove(profile.i0.toString());
    }
}
