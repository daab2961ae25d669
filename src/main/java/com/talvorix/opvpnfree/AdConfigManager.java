package com.talvorix.opvpnfree;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ad settings WelcomeActivity stores from the server's admobe entry, and the auto-connect
 * switch. A "_type" of "admob" or "garrevo" picks the ad network; anything else shows no ad.
 */
public class AdConfigManager {
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    public AdConfigManager(Context context) {
        preferences = context.getSharedPreferences("ad_settings", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public boolean getAutoConnect() {
        return preferences.getBoolean("auto_connect", false);
    }

    public String getBannerServerId() {
        return preferences.getString("banner_server", "");
    }

    public String getInterstitialSplashType() {
        return preferences.getString("interstitial_splash_type", "");
    }

    public String getInterstitialSplashId() {
        return preferences.getString("interstitial_splash", "");
    }
}
