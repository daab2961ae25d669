package me.garrevo.cheshmakplussdk.advertise;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.Random;

import me.garrevo.cheshmakplussdk.core.StoragePrefs;
import me.garrevo.cheshmakplussdk.core.utils.ActivityTracker;
import me.garrevo.cheshmakplussdk.core.utils.CarrierInfo;

/**
 * Static helpers of the ads: background and availability checks, the wall clock, random numbers
 * and device info.
 */
public final class AdUtils {

    /**
     * True when the background check is enabled ("bgc" of the config) and the tracked app is not
     * in front. Without an ActivityTracker the app counts as in front.
     */
    public static boolean isAppInBackground() {
        StoragePrefs prefs = StoragePrefs.instance;
        boolean checkEnabled;
        synchronized (StoragePrefs.instance) {
            checkEnabled = prefs.preferences.getBoolean("GARREVO_BACKGROUND_CHECK_ENABLE", true);
        }
        ActivityTracker tracker = ActivityTracker.instance;
        return checkEnabled && tracker != null && tracker.isInBackground();
    }

    public static boolean isInBackground() {
        return isAppInBackground();
    }

    /**
     * True when the Garrevo core SDK is present.
     */
    public static boolean isGarrevoAvailable() {
        return isClassAvailable("me.garrevo.android.sdk.core.Garrevo");
    }

    public static boolean isClassAvailable(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * The wall clock; currentTime and nowMillis are the same clock.
     */
    public static long currentTimeMillis() {
        return AdManager.currentTimeMillis();
    }

    public static long currentTime() {
        return currentTimeMillis();
    }

    public static long nowMillis() {
        return currentTimeMillis();
    }

    /**
     * A value in [0, 1), compared with the "p" of a show-order entry.
     */
    public static double randomDouble() {
        return new Random().nextDouble();
    }

    /**
     * One device value by its key; null for an unknown key.
     */
    public static String getInfo(Context context, String key) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        switch (key) {
            case "ANDROID_ID":
                return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            case "DISPLAY_WIDTH_PIXELS":
                return String.valueOf(metrics.widthPixels);
            case "DISPLAY_HEIGHT_PIXELS":
                return String.valueOf(metrics.heightPixels);
            case "DPI":
                return String.valueOf(metrics.densityDpi);
            case "DISPLAY_DENSITY":
                return String.valueOf(metrics.density);
            case "MODEL":
                return Build.MODEL;
            case "BRAND":
                return Build.BRAND;
            case "ANDROID_VERSION":
                return Build.VERSION.RELEASE;
            case "ANDROID":
                return String.valueOf(Build.VERSION.SDK_INT);
            case "LANGUAGE":
                return Locale.getDefault().getLanguage();
            case "SCREEN_ORIENTATION":
                return String.valueOf(context.getResources().getConfiguration().orientation);
            case "NETWORK_CLASS":
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
                return info == null ? "" : info.getTypeName();
            case "PACKAGE_NAME":
                return context.getPackageName();
            case "NETWORK_OPERATOR_NAME":
                return CarrierInfo.getCarrierName(context);
            case "CHES_SDK_VERSION":
                return String.valueOf(AdManager.getGarrevoVersion());
            case "CHES_PLUS_SDK_VERSION":
                return "29";
            default:
                return null;
        }
    }
}
