/*
 * Keeps one shared Unity Ads coordinator. initUnityAds starts the Unity SDK at most once per
 * instance and registers a UnityAdsListener bound to this manager. That listener later reads the
 * interstitial and rewarded callbacks that setCallback stores, so setCallback must run before
 * Unity reports events or those events reach no callback. Static helpers supply random numbers,
 * timestamps, UUIDs and a version read by reflection.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;

import com.unity3d.ads.UnityAds;

import java.lang.reflect.Method;
import java.util.Random;
import java.util.UUID;

import me.garrevo.cheshmakplussdk.core.GarrevoPlus;
import me.garrevo.cheshmakplussdk.core.RemoteConfig;
import me.garrevo.cheshmakplussdk.core.StoragePrefs;

public class AdManager {


    public static AdManager instance;


    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public boolean initialized;

    public InterstitialCallback interstitialCallback;
    public RewardedCallback rewardedCallback;

    public AdManager() {
        // The Unity unit ids are read here but not kept
        RemoteConfig.getUnityInterstitialId();
        StoragePrefs prefs = StoragePrefs.instance;
        synchronized (StoragePrefs.instance) {
            if (!GarrevoPlus.isTestMode()) {
                prefs.preferences.getString("UNITY_ADS_REWARDED_ID", "");
            }
        }
        RemoteConfig.getUnityBannerId();
        initialized = false;
    }

    /**
     * Returns a value in [0, max). A max of zero or less makes nextInt throw, and the catch turns
     * that into 0, so randomInt(0) returns 0.
     */
    public static int randomInt(int max) {
        try{
            return new Random().nextInt(max);
        }catch (Throwable t){
            return 0;
        }
    }

    /**
     * Looks up the core SDK class by name and calls its static getGarrevoVersion method. It
     * returns 0 if the class or method is absent, the call throws, or the result is not an
     * Integer.
     */
    public static int getGarrevoVersion() {
        try {
            Class<?> garrevoClass = Class.forName("me.garrevo.android.sdk.core.Garrevo");
            Method method = garrevoClass.getDeclaredMethod("getGarrevoVersion");
            return (Integer) method.invoke(null);
        } catch (Exception e) {
            return 0;
        }
    }
    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }


    public final void initUnityAds(Activity activity, String unityGameId, AdEventListener listener, long loadStartTime, boolean isRewarded, Activity rewardedActivity) {
        // The instance flag turns later calls into no-ops, even when they pass a different
        // listener. The isInitialized check skips the SDK call when Unity was already started
        // elsewhere, but this manager is still marked initialized.
        if (initialized) return;
        if(!UnityAds.isInitialized()) {
            UnityAds.initialize(activity, unityGameId, new UnityAdsListener(AdManager.this, listener, isRewarded, rewardedActivity), GarrevoPlus.isTestMode());
        }
        initialized = true;
    }

    /**
     * One object that implements both interfaces fills both fields. Null is ignored, so any
     * earlier callback stays in place.
     */
    public final void setCallback(Object callback) {
        if (callback == null) return;

        if (callback instanceof InterstitialCallback) {
           this.interstitialCallback = (InterstitialCallback) callback;
        }

        if (callback instanceof RewardedCallback) {
            this.rewardedCallback = (RewardedCallback) callback;
        }
    }

}
