// Stand-in for Unity Ads' UnityAds: no ad network. initialize refuses an empty game id, else it
// keeps the listener and each placement of the game becomes ready on the main looper; show uses
// the placement's ad up and reports its start and completed finish; load makes the placement ready
// again on the main looper. Each placement that becomes ready is reported to the listener.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public final class UnityAds {
    public enum FinishState {COMPLETED}

    // the stand-in reports no errors
    public enum UnityAdsError {}

    // the game's placements (set on Unity's side for the real service): the interstitial and
    // rewarded ids of the stand-in ad server's Unity game
    public static String[] placements = {"ints", "video"};
    public static boolean initialized;
    public static Set<String> ready = new HashSet<>();
    public static String gameId;
    public static String lastShown;
    public static IUnityAdsListener listener;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener, boolean testMode) {
        if (gameId == null || gameId.isEmpty()) return;
        UnityAds.gameId = gameId;
        UnityAds.listener = listener;
        initialized = true;
        for (String placementId : placements) load(placementId);
    }

    public static boolean isReady(String placementId) {
        return initialized && ready.contains(placementId);
    }

    public static void show(Activity activity, String placementId) {
        if (!isReady(placementId)) return;
        ready.remove(placementId);
        lastShown = placementId;
        listener.onUnityAdsStart(placementId);
        listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
    }

    public static void load(final String placementId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!initialized) return;
                ready.add(placementId);
                listener.onUnityAdsReady(placementId);
            }
        });
    }
}
