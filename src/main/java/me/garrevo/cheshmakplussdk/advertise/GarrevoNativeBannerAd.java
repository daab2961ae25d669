/*
 * Loads a native banner ad from "admob" for a caller-supplied container, layout resource and
 * callback, which are stored and exposed through getters. startLoading draws network names from
 * the remote native order by probability, removes duplicates, loads the first through loadNetwork
 * and posts NativeBannerTimeoutTask. Registration with RefreshAds lets onRefresh reset every flag
 * and load again. An optional Token is kept only outside test mode and is cleared on refresh.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import me.garrevo.cheshmakplussdk.core.GarrevoPlus;
import me.garrevo.cheshmakplussdk.core.RefreshAds;
import me.garrevo.cheshmakplussdk.core.RefreshCallback;
import me.garrevo.cheshmakplussdk.core.RemoteConfig;
import me.garrevo.cheshmakplussdk.core.StoragePrefs;
import me.garrevo.cheshmakplussdk.eventlib.core.config.EventConfig;

/**
 * This class use to load a NativeAd on a simple LinearLayout
 */
public class GarrevoNativeBannerAd implements RefreshCallback {

    /**
     * Each constant carries the lowercase string that getToken returns.
     */
    public enum Token {
        A("a"), B("b"), C("c"), D("d"), E("e");

        public String value;

        Token(String token) {
            this.value = token;
        }

        public final String getToken() {
            return value;
        }
    }


    public NativeBannerCallback callback;
    public Activity activity;
    public int nativeLayout;
    public ViewGroup nativeAdContainer;
    public AdMobProvider admobAd;
    public Handler handler;
    public boolean failed = false;
    public boolean isLoaded = false;
    public boolean eventSent = false;
    public long loadStartTime;
    public String selectedNetwork = "";
    public ArrayList<String> networks = new ArrayList<>();
    /**
     * Null when the first constructor is used, in test mode, and after any onRefresh.
     */
    public Token token;

    /**
     * Loads networks[i] through a NativeBannerEventListener bound to this ad. Only "admob" is
     * supported, and it also needs the MobileAds class present; anything else is logged.
     */
    public final void loadNetwork(int i) {
        selectedNetwork = networks.get(i);
        NativeBannerEventListener listener = new NativeBannerEventListener(GarrevoNativeBannerAd.this);
        if ("admob".equals(selectedNetwork)) {
            if (AdUtils.isClassAvailable("com.google.android.gms.ads.MobileAds")) {
                admobAd = new AdMobProvider();
                admobAd.loadNativeBanner(this, listener);
            } else {
                listener.logMessage(selectedNetwork, "dependency not found");
            }
        } else {
            listener.logMessage(selectedNetwork, "the network name is not available");
        }
    }


    public Activity getActivity() {
        return this.activity;
    }

    public ViewGroup getNativeAdContainer() {
        return nativeAdContainer;
    }

    public NativeBannerCallback getNativeBannerCallback() {
        return callback;
    }

    public int getNativeLayout() {
        return nativeLayout;
    }

    public boolean isFailed() {
        return failed;
    }

    /**
     * When the app is in background, Garrevo is not available, or ads are disabled, it returns
     * before the timeout is posted, so NativeBannerTimeoutTask never runs.
     */
    public final void startLoading() {
        loadStartTime = AdUtils.nowMillis();
        StoragePrefs.getOrCreate(activity);
        if (AdUtils.isAppInBackground() || !AdUtils.isGarrevoAvailable())
            return;
        if (!StoragePrefs.instance.isAdvertiseEnabled()) return;
        if (StoragePrefs.instance != null)
            StoragePrefs.instance.markAdsUsed();
        StoragePrefs storagePrefs = StoragePrefs.instance;
        synchronized (StoragePrefs.instance) {
            storagePrefs.preferences.getString("NATIVE_SHOW_TYPE", "wf");
        }

        if (!RemoteConfig.getNativeShowOrder().isEmpty()) {
            try {
                org.json.JSONArray jArray = new org.json.JSONArray(RemoteConfig.getNativeShowOrder());
                for (int i = 0; i < jArray.length(); i++) {
                    org.json.JSONObject object = (org.json.JSONObject) jArray.get(i);

                    String name = object.optString("name", "");
                    double p = object.optDouble("p", 1);
                    if (AdUtils.randomDouble() <= p) {
                        networks.add(name);
                    }
                }

                // Both constructors assign callback before calling startLoading, so an empty draw
                // with a non-null callback marks failure and reports it right away.
                if (networks.size() == 0) {
                    if (callback != null) {
                        failed = true;
                        callback.onAdFailedToLoad();
                    }
                } else {
                    // LinkedHashSet removes repeats while keeping first-seen order, for example
                    // [admob, admob] becomes [admob].
                    Set<String> set = new LinkedHashSet<>(networks);
                    networks.clear();
                    networks.addAll(set);
                    loadNetwork(0);
                }
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
        }

        StoragePrefs timeoutPrefs = StoragePrefs.instance;
        long timeout;
        synchronized (StoragePrefs.instance) {
            // Test mode waits 25 seconds. Otherwise the wait is the stored NATIVE_MXT value,
            // defaulting to 8000 ms.
            if (GarrevoPlus.isTestMode()) {
                timeout = 25000L;
            } else {
                timeout = timeoutPrefs.preferences.getLong("NATIVE_MXT", 8000L);
            }
        }
        handler.postDelayed(new NativeBannerTimeoutTask(this), timeout);
    }

    /**
     * this constructor is used without a Token
     */
    public GarrevoNativeBannerAd(final Activity activity,
                                  final ViewGroup nativeAdContainer,
                                  final int nativeLayout,
                                  final NativeBannerCallback callback) {
        this.activity = activity;
        this.callback = callback;
        this.nativeAdContainer = nativeAdContainer;
        this.nativeLayout = nativeLayout;
        RefreshAds.addRefreshCallback(this);
        // The handler is created before startLoading, which posts the timeout on it.
        handler = new Handler(Looper.getMainLooper());

        // Loading starts only when EventConfig.getConfig() is non-null. Otherwise the ad waits for
        // a refresh.
        if (EventConfig.getConfig() != null)
            startLoading();
    }

    /**
     * this constructor is used with a Token; the Token is ignored in test mode
     */
    public GarrevoNativeBannerAd(final Activity activity,
                                  final Token token,
                                  final ViewGroup nativeAdContainer,
                                  final int nativeLayout,
                                  final NativeBannerCallback callback) {
        this.activity = activity;
        this.callback = callback;
        this.nativeAdContainer = nativeAdContainer;
        this.nativeLayout = nativeLayout;
        if (!GarrevoPlus.isTestMode())
            this.token = token;
        RefreshAds.addRefreshCallback(this);
        handler = new Handler(Looper.getMainLooper());

        if (EventConfig.getConfig() != null)
            startLoading();
    }

    @Override
    public void onRefresh() {
        // Resets the choice, the list and all status flags so the reload starts fresh.
        selectedNetwork = "";
        failed = false;
        isLoaded = false;
        eventSent = false;
        networks.clear();

        admobAd = null;
        // The token is dropped for good. Reloads after a refresh run without it, even if the
        // second constructor supplied one.
        token = null;
        startLoading();
    }
}
