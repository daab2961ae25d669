package me.garrevo.cheshmakplussdk.core;

import android.app.Application;
import android.content.Context;

import java.lang.ref.WeakReference;

import me.garrevo.cheshmakplussdk.advertise.ApiClient;
import me.garrevo.cheshmakplussdk.advertise.DeviceInfoCallback;
import me.garrevo.cheshmakplussdk.core.utils.ActivityTracker;
import me.garrevo.cheshmakplussdk.eventlib.EventTracker;

/**
 * The SDK's start and its process-wide state.
 */
public final class GarrevoPlus {
    public static Context applicationContext;
    public static boolean testMode = false;
    public static String testNetworkName;

    public static boolean isTestMode() {
        return testMode;
    }

    /**
     * Starts the event library and the activity tracking, then asks the ad server for the config
     * in the background. Ads made before the config arrives load on refresh (InitiateTask).
     */
    public static void initialize(Context context) {
        applicationContext = context.getApplicationContext();
        StoragePrefs.getOrCreate(applicationContext);
        EventTracker.instance = new EventTracker(applicationContext, StoragePrefs.instance.getAppKey());
        new ActivityTracker((Application) applicationContext);
        new InitiateTask(new DeviceInfoCallback(new ApiClient(), new WeakReference<Context>(applicationContext))).execute();
    }
}
