/*
 * Loads and shows a full-screen interstitial ad from one of several ad networks. startLoading
 * builds a list of network names from the remote show order, keeping each entry by a random draw
 * against its probability p, and starts loading only the first one. It then posts a timeout task.
 * selectNetwork picks among the networks that report ready and caches the choice in
 * selectedNetwork, which isLoaded and show use to dispatch. show applies a frequency cap kept in
 * StoragePrefs and, for every network but "un", a minimum time since app open. onRefresh,
 * registered through RefreshAds, clears this state and loads again.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Chartboost;
import com.ironsource.mediationsdk.IronSource;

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
 * Both constructors register this object with RefreshAds before loading, so onRefresh can restart
 * the load later with the same activity and callback.
 */
public class GarrevoInterstitialAd implements RefreshCallback {


    public Activity activity;
    public Handler handler = new Handler(Looper.getMainLooper());
    public InterstitialCallback callback;
    /**
     * Set here when no network survives the draw and a callback exists. While it is set, isLoaded
     * returns false and show returns at once; onRefresh clears it.
     */
    public boolean failed = false;
    public long lastShowTime;
    public AdMobProvider admobAd;
    public IronSourceLoader ironSourceAd;
    public UnityAdsManager unityAd;
    public BannerContainer garrevoAd;
    public ChartboostAdController chartboostAd;
    /**
     * An empty string means no choice yet. Once it is non-empty, selectNetwork returns it
     * unchanged, and loadNetwork overwrites it with the network being loaded.
     */
    public String selectedNetwork = "";
    /**
     * Holds the drawn network names with duplicates removed, keeping first-seen order.
     * selectNetwork later clears it and refills it with the networks that are ready, replacing the
     * list startLoading built.
     */
    public ArrayList<String> networks = new ArrayList<>();

    /**
     * Checks readiness in a fixed order: admob, un, ch, chsh, is. With none ready it returns ""
     * without caching, so the next call checks again. With exactly one ready, that one is cached.
     * With several ready, each is tried in that fixed order against every show-order entry of the
     * same name, and the first draw that passes is cached. For example, with admob and is ready
     * and the order [{name:admob,p:0.3},{name:is}], admob wins when the draw is at most 0.3;
     * otherwise is gets its own draw against its default p of 1.
     */
    public final String selectNetwork() {
        if (!selectedNetwork.isEmpty()) return selectedNetwork;
        networks.clear();
        if (admobAd != null && admobAd.isInterstitialReady(activity, callback))
            networks.add("admob");
        if (unityAd != null && unityAd.isInterstitialReady(activity, callback)) networks.add("un");
        if (chartboostAd != null && chartboostAd.isInterstitialReady()) networks.add("ch");
        if (garrevoAd != null && garrevoAd.ready) networks.add("chsh");
        if (ironSourceAd != null && IronSource.isInterstitialReady()) networks.add("is");

        if (networks.size() == 0) {
            return selectedNetwork;
        } else if (networks.size() == 1) {
            return selectedNetwork = networks.get(0);
        }
        try {
            // Priority comes from the outer loop over ready networks, not from position in the
            // show order. When two or more networks are ready, a network missing from the order is
            // never chosen.
            org.json.JSONArray jArray = new org.json.JSONArray(RemoteConfig.getInterstitialShowOrder());
            for (int i = 0; i < networks.size(); i++) {
                for (int j = 0; j < jArray.length(); j++) {
                    org.json.JSONObject object = (org.json.JSONObject) jArray.get(j);
                    String name = object.optString("name", "");
                    if (name.equals(networks.get(i))) {
                        double p = object.optDouble("p", 1);
                        // If every draw fails, the method falls through and returns "", so the
                        // next call draws again.
                        if (AdUtils.randomDouble() <= p) {
                            return selectedNetwork = name;
                        }
                    }
                }
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        return selectedNetwork;
    }

    /**
     * Starts loading networks[i] and gives its SDK wrapper a fresh InterstitialEventListener bound
     * to this ad. If the SDK class is missing, or the name is unknown, it only logs through the
     * listener. In this file it is called only with index 0.
     */
    public final void loadNetwork(int i) {
        selectedNetwork = networks.get(i);
        InterstitialEventListener listener = new InterstitialEventListener(GarrevoInterstitialAd.this);
        switch (selectedNetwork) {
            case "is":
                // Checks at runtime that the SDK class is present before the IronSource wrapper is
                // created.
                if (AdUtils.isClassAvailable("com.ironsource.mediationsdk.IronSource")) {
                    ironSourceAd = new IronSourceLoader();
                    ironSourceAd.listener = listener;
                    if (!AdUtils.isAppInBackground() && AdUtils.isGarrevoAvailable()) {
                        StoragePrefs storagePrefs = StoragePrefs.instance;
                        // Uses the existing StoragePrefs instance and creates one only when none
                        // exists yet.
                        if (!(storagePrefs == null ? StoragePrefs.getOrCreate(activity) : storagePrefs).isAdvertiseEnabled()) {
                            listener.logMessage("is", "Advertise not enable");
                        } else {
                            ironSourceAd.initIronSource(activity, IronSource.AD_UNIT.INTERSTITIAL);
                            // The interstitial request runs on the main thread after
                            // ironSourceAd.loadDelay, once initIronSource has been called.
                            new Handler(Looper.getMainLooper()).postDelayed(
                                    new IronSourceInterstitialLoader(ironSourceAd, callback, listener, activity),
                                    ironSourceAd.loadDelay);
                        }
                    } else {
                        // This branch is taken when the app is in background or Garrevo is not
                        // available. The log text depends on which of the two caused it.
                        listener.logMessage("is", !AdUtils.isAppInBackground() ? "Garrevo not available" : "app in background");
                    }

                } else {
                    listener.logMessage(selectedNetwork, "dependency not found");
                }
                break;
            case "admob":
                if (AdUtils.isClassAvailable("com.google.android.gms.ads.MobileAds")) {
                    admobAd = new AdMobProvider();
                    admobAd.listener = listener;
                    // show replaces this interstitial after each display, so a new one is always
                    // being prepared.
                    admobAd.interstitialAd = admobAd.createInterstitial(activity, callback);
                } else {
                    listener.logMessage(selectedNetwork, "dependency not found");
                }
                break;
            case "ch":
                // Chartboost needs both its own SDK and the Google advertising-id class to be
                // present.
                if (AdUtils.isClassAvailable("com.chartboost.sdk.Chartboost") && AdUtils.isClassAvailable("com.google.android.gms.ads.identifier.AdvertisingIdClient")) {
                    chartboostAd = new ChartboostAdController();
                    chartboostAd.listener = listener;
                    chartboostAd.load(activity, callback, 1);
                } else {
                    listener.logMessage(selectedNetwork, "dependency not found");
                }
                break;
            case "chsh":
                // garrevoAd is assigned before the checks below. It stays non-null even when
                // loading is skipped, so its ready flag alone decides whether selectNetwork sees
                // it.
                garrevoAd = new BannerContainer();
                if (!AdUtils.isAppInBackground() && AdUtils.isGarrevoAvailable()) {
                    if (!StoragePrefs.getOrCreate(activity).isAdvertiseEnabled()) {
                        listener.logMessage("chsh", "Advertise not enable");
                    } else {
                        garrevoAd.eventListener = listener;
                        garrevoAd.container = new ActivityHolder(garrevoAd, activity);
                        // The dialog is prepared on the UI thread. show later requires
                        // garrevoAd.dialog to be non-null.
                        activity.runOnUiThread(new InterstitialDialogTask(garrevoAd, activity, callback, listener));
                    }
                } else {
                    listener.logMessage("chsh", !AdUtils.isAppInBackground() ? "Garrevo not available" : "app in background");
                }
                break;
            case "un":
                if (AdUtils.isClassAvailable("com.unity3d.ads.UnityAds")) {
                    unityAd = new UnityAdsManager();
                    unityAd.listener = listener;
                    // Registers the callback with the shared AdManager instance before the Unity
                    // load starts.
                    AdManager.getInstance().setCallback(callback);
                    unityAd.loadAd(activity, callback);
                    unityAd.isRewarded = false;
                } else {
                    listener.logMessage(selectedNetwork, "dependency not found");
                }
                break;
            default:
                listener.logMessage(selectedNetwork, "the network name is not available");
                break;

        }
    }

    /**
     * Does nothing when the activity is null, and returns early when advertising is disabled.
     * After a successful parse it loads the first drawn network. If no entry passes the draw and a
     * callback exists, it marks failure instead. Without a callback, failed stays false. The
     * timeout is posted even when the order is empty or fails to parse.
     */
    public final void startLoading(Activity activity) {
        if (activity == null) {
            return;
        }

        // This creates StoragePrefs.instance, which the following lines read directly.
        StoragePrefs.getOrCreate(activity);
        if (!StoragePrefs.instance.isAdvertiseEnabled()) return;
        if (StoragePrefs.instance != null)
            StoragePrefs.instance.markAdsUsed();
        lastShowTime = AdUtils.nowMillis();

        StoragePrefs storagePrefs = StoragePrefs.instance;
        synchronized (StoragePrefs.instance) {
            storagePrefs.preferences.getString("INTERSTITIAL_SHOW_TYPE", "wf");
        }

        if (!RemoteConfig.getInterstitialShowOrder().isEmpty()) {
            try {
                org.json.JSONArray jArray = new org.json.JSONArray(RemoteConfig.getInterstitialShowOrder());
                for (int i = 0; i < jArray.length(); i++) {
                    org.json.JSONObject object = (org.json.JSONObject) jArray.get(i);

                    String name = object.optString("name", "");
                    double p = object.optDouble("p", 1);
                    if (AdUtils.randomDouble() <= p) {
                        // For example, [{name:admob,p:0.5},{name:is}] keeps admob when the draw is
                        // at most 0.5 and keeps is when the draw is at most the default p of 1.
                        networks.add(name);
                    }
                }

                if (networks.size() == 0) {
                    if (callback != null) {
                        this.failed = true;
                        this.callback.onAdFailedToLoad();
                    }
                } else {
                    // LinkedHashSet drops repeats but keeps first-seen order, so [is, admob, is]
                    // becomes [is, admob].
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
            // Test mode waits 25 seconds. Otherwise the wait is the stored INTERSTITIAL_MXT value,
            // defaulting to 8000 ms.
            if (GarrevoPlus.isTestMode()) {
                timeout = 25000L;
            } else {
                timeout = timeoutPrefs.preferences.getLong("INTERSTITIAL_MXT", 8000L);
            }
        }
        // Posted on the main-looper handler. InterstitialTimeoutTask receives this ad.
        handler.postDelayed(new InterstitialTimeoutTask(this), timeout);
    }

    /**
     * Returns false while failed, when no network is ready, or when the chosen wrapper is null.
     * Calling it can fix selectedNetwork as a side effect of selectNetwork.
     */
    public Boolean isLoaded() {
        if (failed) return false;
        switch (selectNetwork()) {
            case "admob":
                if (admobAd != null) {
                    return admobAd.isInterstitialReady(activity, callback);
                }
                break;
            case "un":
                if (unityAd != null) {
                    return unityAd.isInterstitialReady(activity, callback);
                }
                break;
            case "is":
                if (ironSourceAd != null) {
                    return IronSource.isInterstitialReady();
                }
                break;
            case "chsh":
                if (garrevoAd != null) {
                    return garrevoAd.ready;
                }
                break;
            case "ch":
                if (chartboostAd != null) {
                    return chartboostAd.isInterstitialReady();
                }
                break;
        }
        return false;
    }

    public void show() {
        if (failed) return;
        // auto refresh
        StoragePrefs storagePrefs = StoragePrefs.getOrCreate(activity);
        // Once a full capping window has passed since the stored show time, that time is reset to
        // now and the count to 0. For example, with a 60000 ms window and a last show 70 s ago,
        // the stamp becomes now and the count becomes 0.
        if (AdUtils.nowMillis() - storagePrefs.getLastInterstitialShow() >= RemoteConfig.getInterstitialFrequencyCapping()) {
            long now = AdUtils.nowMillis();
            synchronized (StoragePrefs.instance) {
                storagePrefs.editor.putLong("LAST_INTERSTITIAL_SHOW", now).commit();
            }
            storagePrefs.setLastInterstitialShowCount(0);
        }
        // Inside the window, the ad is shown only while the stored count is below
        // INTERSTITIAL_FREQUENCY_CAPPING_COUNT, which defaults to 1. This method reads that count
        // but does not increment it.
        if (storagePrefs.getLastInterstitialShow() != 0
                && AdUtils.nowMillis() - storagePrefs.getLastInterstitialShow() < RemoteConfig.getInterstitialFrequencyCapping()) {
            int showCount = storagePrefs.getLastInterstitialShowCount();
            StoragePrefs capPrefs = StoragePrefs.instance;
            int maxShowCount;
            synchronized (StoragePrefs.instance) {
                maxShowCount = capPrefs.preferences.getInt("INTERSTITIAL_FREQUENCY_CAPPING_COUNT", 1);
            }
            if (showCount >= maxShowCount) {
                return;
            }
        }
        lastShowTime = AdUtils.nowMillis();
        switch (selectNetwork()) {
            case "admob":
                if (admobAd != null) {
                    if (admobAd.interstitialAd != null) {
                        StoragePrefs prefs = StoragePrefs.instance;
                        // An app open time of 0 means none is stored, so the interval check
                        // passes.
                        if (prefs.getAppOpenTime() == 0L
                                || AdUtils.nowMillis() - prefs.getAppOpenTime() >= RemoteConfig.getTimeLimitToLoadAds()) {
                            admobAd.interstitialAd.show();
                            // A fresh AdMob interstitial is created right after showing, ready for
                            // the next call.
                            admobAd.interstitialAd = admobAd.createInterstitial(activity, callback);
                        }
                    }
                }
                break;
            case "un":
                if (unityAd != null) {
                    // Unity is the only branch with no app-open time check.
                    unityAd.showInterstitial(activity);
                }
                break;
            case "is":
                if (ironSourceAd != null) {
                    StoragePrefs prefs = StoragePrefs.instance;
                    // Skips when the app opened less than getTimeLimitToLoadAds ago, or when
                    // IronSource has nothing ready.
                    if (prefs.getAppOpenTime() != 0L
                            && AdUtils.nowMillis() - prefs.getAppOpenTime() < RemoteConfig.getTimeLimitToLoadAds()
                            || !IronSource.isInterstitialReady()) {
                        break;
                    }
                    IronSource.showInterstitial();
                }
                break;
            case "chsh":
                if (garrevoAd != null) {
                    if (garrevoAd.dialog != null) {
                        StoragePrefs prefs = StoragePrefs.instance;
                        if (prefs.getAppOpenTime() == 0L
                                || AdUtils.nowMillis() - prefs.getAppOpenTime() >= RemoteConfig.getTimeLimitToLoadAds()) {
                            // Runs on the UI thread using the dialog that InterstitialDialogTask
                            // prepared.
                            activity.runOnUiThread(new InterstitialShowTask(garrevoAd, callback, activity));
                        }
                    }
                }
                break;
            case "ch":
                if (chartboostAd != null) {
                    StoragePrefs prefs = StoragePrefs.instance;
                    // Same app-open gate as the "is" branch, but with no readiness check before
                    // reaching the Chartboost calls.
                    if (prefs.getAppOpenTime() != 0L
                            && AdUtils.nowMillis() - prefs.getAppOpenTime() < RemoteConfig.getTimeLimitToLoadAds()) {
                        break;
                    }
                    if (Chartboost.hasInterstitial("Default")) {
                        Chartboost.showInterstitial("Default");
                    }
                    // Requests the next "Default" interstitial whether or not one was just shown.
                    Chartboost.cacheInterstitial("Default");
                }
                break;
        }
    }

    /**
     * With a null activity it returns before registering or loading, so activity stays null.
     * Loading starts only when EventConfig.getConfig() is non-null. Without a callback, failures
     * are reported to no one.
     */
    public GarrevoInterstitialAd(Activity activity) {
        new Handler();
        if (activity == null) {
            return;
        }
        this.activity = activity;

        RefreshAds.addRefreshCallback(this);

        if (EventConfig.getConfig() != null)
            startLoading(activity);
    }

    public GarrevoInterstitialAd(Activity activity, final InterstitialCallback callback) {
        new Handler();
        if (activity == null) {
            return;
        }
        this.activity = activity;
        RefreshAds.addRefreshCallback(this);

        if (callback != null) {
            // The caller's callback is wrapped together with this ad. A null callback leaves the
            // field null.
            this.callback = new InterstitialCallbackWrapper(this, callback);
        }

        if (EventConfig.getConfig() != null)
            startLoading(activity);
    }

    @Override
    public void onRefresh() {
        // Clearing selectedNetwork lets selectNetwork choose again, and clearing failed re-enables
        // isLoaded and show. The network list is drawn again from the current order.
        selectedNetwork = "";
        failed = false;
        networks.clear();
        admobAd = null;
        unityAd = null;
        garrevoAd = null;
        ironSourceAd = null;
        // Reloads with the stored activity. If construction returned early because the activity
        // was null, startLoading returns at once.
        startLoading(activity);
    }
}
