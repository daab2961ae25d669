package me.garrevo.cheshmakplussdk.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's settings in the "garrevo_plus" file. Callers lock on instance around reads and writes.
 */
public final class StoragePrefs {
    public static StoragePrefs instance;
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    public StoragePrefs(Context context) {
        preferences = context.getSharedPreferences("garrevo_plus", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * First SDK call of every ad, so it also keeps the application context for the SDK.
     */
    public static StoragePrefs getOrCreate(Context context) {
        if (GarrevoPlus.applicationContext == null) {
            GarrevoPlus.applicationContext = context.getApplicationContext();
        }
        if (instance == null) {
            instance = new StoragePrefs(context.getApplicationContext());
        }
        return instance;
    }

    public static StoragePrefs getInstance() {
        return getOrCreate(GarrevoPlus.applicationContext);
    }

    // null until an initiate reply has been stored
    public String getPlusConfig() {
        return preferences.getString("PLUS_CONFIG", null);
    }

    public String getAppKey() {
        return preferences.getString("GARREVO_APP_KEY", null);
    }

    public String getGoogleAdsAppId() {
        return preferences.getString("GOOGLE_ADS_APPLICATION_ID", "");
    }

    // Test mode uses the sample native unit id, as AdMobProvider does for the other unit ids
    public String getGoogleAdsNativeUnitId() {
        return GarrevoPlus.isTestMode() ? "[{\"id\":\"ca-app-pub-3940256099942544/2247696110\"}]"
                : preferences.getString("GOOGLE_ADS_NATIVE_UNIT_ID", "");
    }

    public String getUnityAdsGameId() {
        return preferences.getString("UNITY_ADS_GAME_ID", "");
    }

    public String getIronSourceAppKey() {
        return preferences.getString("IRON_SOURCE_APP_KEY", "");
    }

    public String getChartboostAppId() {
        return preferences.getString("CHARTBOOST_ADS_APP_ID", "");
    }

    public long getLastInterstitialShow() {
        return preferences.getLong("LAST_INTERSTITIAL_SHOW", 0L);
    }

    public int getLastInterstitialShowCount() {
        return preferences.getInt("LAST_INTERSTITIAL_SHOW_COUNT", 0);
    }

    public void setLastInterstitialShowCount(int count) {
        synchronized (StoragePrefs.instance) {
            editor.putInt("LAST_INTERSTITIAL_SHOW_COUNT", count).commit();
        }
    }

    // 0 (never stored) lets the load time limit pass
    public long getAppOpenTime() {
        return preferences.getLong("APP_OPEN_TIME", 0L);
    }

    public boolean isAdvertiseEnabled() {
        return preferences.getBoolean("GARREVO_ADVERTISE_ENABLE", true);
    }

    public void markAdsUsed() {
        synchronized (StoragePrefs.instance) {
            editor.putBoolean("GARREVO_ADS_USED", true).commit();
        }
    }
}
