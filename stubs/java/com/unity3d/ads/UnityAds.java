// Stand-in for Unity Ads' UnityAds: no ad network. initialize refuses an empty game id, else the
// ads become ready on the main looper; show records the placement and uses the ad up, load makes
// one ready again on the main looper.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class UnityAds {
    public static boolean initialized;
    public static boolean ready;
    public static String gameId;
    public static String lastShown;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener, boolean testMode) {
        if (gameId == null || gameId.isEmpty()) return;
        UnityAds.gameId = gameId;
        initialized = true;
        load("");
    }

    public static boolean isReady(String placementId) {
        return initialized && ready;
    }

    public static void show(Activity activity, String placementId) {
        if (!isReady(placementId)) return;
        ready = false;
        lastShown = placementId;
    }

    public static void load(String placementId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = initialized;
            }
        });
    }
}
