package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;

import com.unity3d.ads.IUnityAdsListener;

/**
 * The constructor keeps none of its arguments, so instances hold no state.
 */
public final class UnityAdsListener implements IUnityAdsListener {
    public UnityAdsListener(final AdManager adManager, final AdEventListener listener, boolean isRewarded, Activity activity) {
    }
}
