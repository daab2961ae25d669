// Stand-in for the OpenVPN engine's de.blinkt.openvpn.core.ProfileManager: the profiles by UUID, looked up
// by name. Profiles are kept in memory only.
package de.blinkt.openvpn.core;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedHashMap;

import de.blinkt.openvpn.VpnProfile;

public class ProfileManager {
    public static ProfileManager instance;

    public HashMap<String, VpnProfile> profiles = new LinkedHashMap<>();

    public static synchronized ProfileManager getInstance(Context context) {
        if (instance == null) {
            instance = new ProfileManager();
        }
        return instance;
    }

    public void saveProfileList(Context context) {
        // In memory only: nothing to write.
    }

    public void saveProfile(Context context, VpnProfile profile, boolean updateLastUsed, boolean isTemporary) {
        profiles.put(profile.mUuid.toString(), profile);
    }

    /** The newest profile with this name, or null. */
    public VpnProfile getProfileByName(String name) {
        VpnProfile found = null;
        for (VpnProfile profile : profiles.values()) {
            if (name.equals(profile.mName)) {
                found = profile;
            }
        }
        return found;
    }

    public void removeProfile(Context context, VpnProfile profile) {
        profiles.remove(profile.mUuid.toString());
    }
}
