/*
 * Loads and shows a rewarded video through several ad networks tried in a remotely configured
 * order. loadAds parses that order from RemoteConfig, keeps each entry whose random draw passes
 * its probability, removes duplicates and starts the first through loadNetwork. It then posts a
 * RewardedTimeoutTask on the main looper. Each network gets a new RewardedEventListener and the
 * callback, while isLoaded and show act on whatever selectNetwork returns, which reuses
 * currentNetwork once set. onRefresh, registered with RefreshAds only by the callback constructor,
 * clears the selection and the network objects and runs loadAds again.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Chartboost;
import com.ironsource.mediationsdk.IronSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import me.garrevo.cheshmakplussdk.core.GarrevoPlus;
import me.garrevo.cheshmakplussdk.core.RefreshAds;
import me.garrevo.cheshmakplussdk.core.RefreshCallback;
import me.garrevo.cheshmakplussdk.core.RemoteConfig;
import me.garrevo.cheshmakplussdk.core.StoragePrefs;
import me.garrevo.cheshmakplussdk.eventlib.core.config.EventConfig;

public class GarrevoRewardedAd implements RefreshCallback {
    /**
     * Set true only when loadAds keeps no network while a callback exists; cleared by onRefresh.
     */
    public boolean loadFailed = false;
    public Activity activity;
    public UnityAdsManager unityAd;
    public AdMobProvider admobAd;
    public IronSourceLoader ironSourceAd;
    public ChartboostAdController chartboostAd;
    public RewardedCallback callback;
    /**
     * Empty means no network has been chosen. loadNetwork sets it before any dependency check, and
     * selectNetwork returns it unchanged once it is non-empty.
     */
    public String currentNetwork = "";
    public Handler handler = new Handler(Looper.getMainLooper());
    public long lastTimestamp = 0;
    /**
     * Holds the waterfall order after loadAds, but selectNetwork clears it and refills it with
     * ready networks, so the two uses overwrite each other.
     */
    public ArrayList<String> networks = new ArrayList<>();

    /**
     * Without a callback the ad is not registered for refresh and reports no load failure.
     */
    public GarrevoRewardedAd(Activity act) {
        new Handler();
        if (act == null) return;

        activity = act;
        if (EventConfig.getConfig() != null)
            loadAds(act);
    }

    public GarrevoRewardedAd(final Activity act, RewardedCallback callback) {
        new Handler();
        // Registered before the null-activity check, so refresh calls arrive even when no activity
        // was given.
        RefreshAds.addRefreshCallback(this);

        if (callback != null)
            this.callback = new RewardedCallbackWrapper(this, callback);

        if (act == null) return;
        activity = act;
        if (EventConfig.getConfig() != null)
            loadAds(act);
    }

    /**
     * The index must lie within networks, or get throws IndexOutOfBoundsException. Each case first
     * checks that the network's SDK classes are present and, if they are not, reports "dependency
     * not found" through the listener instead of loading.
     */
    public final void loadNetwork(int index) {
        String provider = networks.get(index);
        currentNetwork = provider;
        Activity act = activity;
        RewardedEventListener listener = new RewardedEventListener(this);
        switch (provider) {

            case "ch":
                // Chartboost also needs the Google advertising-id client class.
                if (!AdUtils.isClassAvailable("com.chartboost.sdk.Chartboost") || !AdUtils.isClassAvailable("com.google.android.gms.ads.identifier.AdvertisingIdClient")) {
                    listener.logMessage(provider, "dependency not found");
                    return;
                }
                chartboostAd = new ChartboostAdController();
                chartboostAd.listener = listener;
                chartboostAd.load(act, callback, 2);
                break;
            case "un":
                if (!AdUtils.isClassAvailable("com.unity3d.ads.UnityAds")) {
                    listener.logMessage(provider, "dependency not found");
                    return;
                }
                unityAd = new UnityAdsManager();
                unityAd.listener = listener;
                // The callback is also handed to the AdManager singleton, and isRewarded is set
                // only after loadAd has been called.
                AdManager.getInstance().setCallback(callback);
                unityAd.loadAd(act, callback);
                unityAd.isRewarded = true;
                break;
            case "is":
                if (!AdUtils.isClassAvailable("com.ironsource.mediationsdk.IronSource")) {
                    listener.logMessage(provider, "dependency not found");
                    return;
                }
                ironSourceAd = new IronSourceLoader();
                ironSourceAd.listener = listener;

                AdEventListener eventListener;
                String message;
                // ironSource is initialised only when the app is in the foreground, Garrevo is
                // available and advertising is enabled, creating StoragePrefs if needed. Results
                // then come through IronSourceRewardedListener and nothing is logged here.
                if (!AdUtils.isInBackground() && AdUtils.isGarrevoAvailable()) {
                    StoragePrefs prefs = StoragePrefs.instance;
                    if ((prefs == null ? StoragePrefs.getOrCreate(act) : prefs).isAdvertiseEnabled()) {
                        ironSourceAd.initIronSource(act, IronSource.AD_UNIT.REWARDED_VIDEO);
                        IronSource.setRewardedVideoListener(new IronSourceRewardedListener(ironSourceAd, act, callback));
                        return;
                    }
                    // The listener was assigned just above, so this null check passes and the
                    // reason is logged under "is".
                    eventListener = ironSourceAd.listener;
                    if (eventListener == null) return;
                    message = "Advertise not enable";
                } else {
                    eventListener = ironSourceAd.listener;
                    if (eventListener == null) return;
                    // The background check wins: when the app is in the background and Garrevo is
                    // also unavailable, the message is "app in background".
                    message = AdUtils.isInBackground() ? "app in background" : "Garrevo not available";
                }
                eventListener.logMessage("is", message);
                break;
            case "admob":
                if (!AdUtils.isClassAvailable("com.google.android.gms.ads.MobileAds")) {
                    listener.logMessage(provider, "dependency not found");
                    return;
                }
                admobAd = new AdMobProvider();
                admobAd.listener = listener;
                admobAd.rewardedAd = admobAd.createRewarded(act, callback);
                break;
            default:
                listener.logMessage(provider, "the network name is not available");

        }
    }

    /**
     * Returns without posting a timeout or calling the callback when the app is in the background,
     * Garrevo is unavailable or advertising is disabled.
     */
    public final void loadAds(Activity act) {
        // Makes sure StoragePrefs.instance exists for the dereferences and locks below.
        StoragePrefs.getOrCreate(act);
        if (AdUtils.isInBackground() || !AdUtils.isGarrevoAvailable())
            return;
        if (!StoragePrefs.instance.isAdvertiseEnabled())
            return;
        StoragePrefs prefs = StoragePrefs.instance;
        if (prefs != null)
            prefs.markAdsUsed();
        lastTimestamp = AdUtils.currentTime();

        synchronized (StoragePrefs.instance) {
            StoragePrefs.instance.preferences.getString("REWARDED_SHOW_TYPE", "wf");
        }

        String providers = RemoteConfig.getRewardedShowOrder();
        // An empty order skips network selection, but the timeout below is still posted.
        if (!providers.isEmpty()) {
            try {
                JSONArray orders = new JSONArray(RemoteConfig.getRewardedShowOrder());
                for (int i = 0; i < orders.length(); i++) {
                    JSONObject jsonObject = (JSONObject) orders.get(i);
                    String name = jsonObject.optString("name", "");
                    // A missing p defaults to 1, and with p 0.3 the entry is kept only when the
                    // draw is at most 0.3. A missing name becomes an empty string, which
                    // loadNetwork reports as not available.
                    double probability = jsonObject.optDouble("p", 1);

                    if (AdUtils.randomDouble() <= probability)
                        networks.add(name);
                }

                // If every entry is drawn out, failure is reported at once, but only when a
                // callback exists.
                if (networks.size() == 0) {
                    if (callback != null) {
                        loadFailed = true;
                        callback.onRewardedVideoAdFailedToLoad();
                    }
                } else {
                    // LinkedHashSet drops repeats but keeps first-seen order, so un, admob, un
                    // becomes un, admob.
                    Set<String> hashSet = new LinkedHashSet<>(networks);
                    networks.clear();
                    networks.addAll(hashSet);

                    loadNetwork(0);
                }

            } catch (JSONException e) {
                // A JSONException ends parsing before any network is started.
                e.printStackTrace();
            }
        }
        long time;
        synchronized (StoragePrefs.instance) {
            // The timeout is 30000 ms in test mode; otherwise it is the stored REWARDED_MXT value,
            // with a 12000 ms default. postDelayed takes milliseconds.
            if (GarrevoPlus.isTestMode()) time = 30000;
            else time = StoragePrefs.instance.preferences.getLong("REWARDED_MXT", 12 * 1000);
        }

        handler.postDelayed(new RewardedTimeoutTask(this), time);
    }

    /**
     * Asks the selected network whether its ad is ready. Returns false when no network is selected
     * or that network's object is null, and ironSource readiness comes from the static IronSource
     * query.
     */
    public Boolean isLoaded() {
        switch (selectNetwork()) {
            case "admob":
                if (admobAd != null)
                    return admobAd.isRewardedReady(activity, callback);
                break;
            case "un":
                if (unityAd != null)
                    return unityAd.isRewardedReady(activity, callback);
                break;
            case "is":
                if (ironSourceAd != null)
                    return IronSource.isRewardedVideoAvailable();
                break;
            case "ch":
                if (chartboostAd != null)
                    return chartboostAd.isRewardedVideoReady();
                break;
            default:
                break;
        }
        return false;
    }


    /**
     * Shows the ad on the selected network and returns silently if nothing is available. AdMob
     * replaces its rewarded ad right after showing, and Chartboost caches the next video whether
     * or not one was shown.
     */
    public void show() {
        lastTimestamp = AdUtils.currentTime();
        switch (selectNetwork()) {
            case "admob":
                if (admobAd != null) {
                    if (admobAd.rewardedAd != null) {
                        admobAd.rewardedAd.show();
                        admobAd.rewardedAd = admobAd.createRewarded(activity, callback);
                    }
                }
                break;
            case "un":
                if (unityAd != null)
                    unityAd.showRewardedAd(activity);

                break;
            case "is":
                if (ironSourceAd != null && IronSource.isRewardedVideoAvailable()) {
                    IronSource.showRewardedVideo();
                }
                break;
            case "ch":
                if (chartboostAd != null) {
                    if (Chartboost.hasRewardedVideo("Default")) {
                        Chartboost.showRewardedVideo("Default");
                        Chartboost.cacheRewardedVideo("Default");
                        break;
                    }
                    Chartboost.cacheRewardedVideo("Default");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Without a current network, rebuilds networks from the objects that report ready, checked in
     * the order admob, un, ch; ironSource is never added here. No ready network returns the empty
     * string, and a single one is taken directly. With several, each ready name in turn is matched
     * to its config entries and drawn against p, and the first pass wins. For example, with admob
     * at p 0.5 and un at p 1, a draw of 0.7 skips admob and a later draw of 0.2 picks un. If every
     * draw fails, currentNetwork stays empty.
     */
    public final String selectNetwork() {
        if (!currentNetwork.isEmpty())
            return currentNetwork;

        networks.clear();
        if (admobAd != null && admobAd.isRewardedReady(activity, callback))
            networks.add("admob");
        if (unityAd != null && unityAd.isRewardedReady(activity, callback))
            networks.add("un");

        if (chartboostAd != null && chartboostAd.isRewardedVideoReady())
            networks.add("ch");

        if (networks.size() == 0)
            return currentNetwork;

        if (networks.size() == 1) {
            currentNetwork = networks.get(0);
            return currentNetwork;
        }

        try {
            JSONArray orders = new JSONArray(RemoteConfig.getRewardedShowOrder());
            for (int j = 0; j < networks.size(); j++) {
                for (int i = 0; i < orders.length(); i++) {
                    JSONObject jsonObject = (JSONObject) orders.get(i);
                    String name = jsonObject.optString("name", "");
                    if (name.equals(networks.get(j))) {
                        double probability = jsonObject.optDouble("p", 1);

                        if (AdUtils.randomDouble() <= probability) {
                            currentNetwork = name;
                            return currentNetwork;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return currentNetwork;
    }

    /**
     * Clears the selection, the failure flag, the network list and the AdMob, Unity and ironSource
     * objects, then reloads with the stored activity.
     */
    @Override
    public void onRefresh() {
        currentNetwork = "";
        loadFailed = false;
        networks.clear();
        admobAd = null;
        unityAd = null;
        ironSourceAd = null;
        loadAds(activity);
    }
}
