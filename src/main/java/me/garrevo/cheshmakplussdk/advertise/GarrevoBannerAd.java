/*
 * A LinearLayout that starts loading a banner into itself from its constructor. startLoad checks
 * the background state, availability and the enable setting, then draws networks from the remote
 * banner order by probability. It removes repeats while keeping their order, loads the first
 * network and posts a timeout to the main looper. loadNetwork finds the hosting Activity and gives
 * a fresh BannerEventListener to the AdMob, Unity or web path. The networks list keeps the drawn
 * order, so a later index can be passed to loadNetwork.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import me.garrevo.cheshmakplussdk.core.GarrevoPlus;
import me.garrevo.cheshmakplussdk.core.RemoteConfig;
import me.garrevo.cheshmakplussdk.core.StoragePrefs;
import me.garrevo.cheshmakplussdk.core.network.NetworkConfig;

/**
 * This class used for load bannerAd on a simple LinearLayout
 */
public class GarrevoBannerAd extends LinearLayout {

    public Activity activity;
    public AdMobProvider admobAd;
    public UnityAdsManager unityAd;
    public ActivityHolder container;
    public AdWebView webView;
    public BannerCallback callback;
    public Handler handler;
    public boolean failed = false;
    public boolean isLoaded = false;
    public boolean eventSent = false;
    /**
     * Start time of startLoad, in milliseconds from AdUtils.nowMillis.
     */
    public long loadStartTime;
    /**
     * The network that loadNetwork is currently trying; it is "" before the first call.
     */
    public String selectedNetwork = "";
    /**
     * Drawn network names in remote-config order without repeats; loadNetwork's index points into
     * this list.
     */
    public ArrayList<String> networks = new ArrayList<>();

    /**
     * i must be a valid index into networks, or get throws.
     */
    public final void loadNetwork(int i, AttributeSet attrs) {
        selectedNetwork = networks.get(i);

        // A view's context may wrap the Activity, so the code unwraps ContextWrapper layers until
        // it finds one; if none is found, activity stays null.
        if (activity == null) {
            Context context = getContext();
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    activity = (Activity) context;
                    break;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
        }
        BannerEventListener listener = new BannerEventListener(GarrevoBannerAd.this, attrs);
        switch (selectedNetwork) {
            case "admob":
                // Each network SDK is optional: when its class is missing, the case is logged and
                // nothing loads.
                if (AdUtils.isClassAvailable("com.google.android.gms.ads.MobileAds")) {
                    admobAd = new AdMobProvider();
                    admobAd.loadBanner(this, listener);
                } else {
                    listener.logMessage(selectedNetwork, "dependency not found");
                }
                break;
            case "un":
                if (AdUtils.isClassAvailable("com.unity3d.ads.UnityAds")) {
                    unityAd = new UnityAdsManager();
                    unityAd.showBanner(activity, this, listener);
                } else {
                    listener.logMessage(selectedNetwork, "dependency not found");
                }
                break;
            case "chsh":
                // The page reports its load through the "Garrevo" JavaScript object; then
                // BannerViewAttacher puts it into this view.
                container = new ActivityHolder(null, activity);
                // The empty braces make an anonymous subclass of AdWebView.
                webView = new AdWebView(getContext(), attrs, this, listener, true) {
                };
                webView.loadUrl(NetworkConfig.baseAddress + "ads/banner");
                break;
            // Any name other than the three known ones is logged and loads nothing.
            default:
                listener.logMessage(selectedNetwork, "the network name is not available");
                break;
        }
    }

    public BannerCallback getBannerCallback() {
        return callback;
    }

    public final void startLoad(AttributeSet attrs) {
        loadStartTime = AdUtils.nowMillis();
        // This call runs for its side effects: it creates StoragePrefs.instance, which the lines
        // below rely on, and keeps the application context.
        StoragePrefs.getOrCreate(getContext());
        // Returning here also skips the layout parameters and the timeout below.
        if (AdUtils.isAppInBackground() || !AdUtils.isGarrevoAvailable())
            return;
        if (!StoragePrefs.instance.isAdvertiseEnabled()) return;
        if (StoragePrefs.instance != null)
            StoragePrefs.instance.markAdsUsed();
        StoragePrefs storagePrefs = StoragePrefs.instance;
        synchronized (StoragePrefs.instance) {
            storagePrefs.preferences.getString("BANNER_SHOW_TYPE", "wf");
        }

        // An empty order loads nothing, but the layout and the timeout still follow.
        if (!RemoteConfig.getBannerShowOrder().isEmpty()) {
            try {
                org.json.JSONArray jArray = new org.json.JSONArray(RemoteConfig.getBannerShowOrder());
                for (int i = 0; i < jArray.length(); i++) {
                    org.json.JSONObject object = (org.json.JSONObject) jArray.get(i);

                    String name = object.optString("name", "");
                    // An entry without "p" has probability 1, so it is always kept.
                    double p = object.optDouble("p", 1);
                    // An entry is kept when the draw is at most p; for example, with p 0.3 a draw
                    // of 0.25 keeps it and a draw of 0.4 drops it.
                    if (AdUtils.randomDouble() <= p) {
                        networks.add(name);
                    }
                }

                if (networks.size() == 0) {
                    if (callback != null) {
                        this.failed = true;
                        callback.onAdFailedToLoad();
                    }
                } else {
                    // A LinkedHashSet drops repeats but keeps first-seen order, so [admob, un,
                    // admob] becomes [admob, un].
                    Set<String> set = new LinkedHashSet<>(networks);
                    networks.clear();
                    networks.addAll(set);
                    loadNetwork(0, attrs);
                }
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
        }
        LinearLayout.LayoutParams params =
                new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.setMargins(0, 0, 0, 0);
        setLayoutParams(params);
        setGravity(Gravity.CENTER);

        StoragePrefs timeoutPrefs = StoragePrefs.instance;
        long timeout;
        synchronized (StoragePrefs.instance) {
            // Test mode waits 20000 ms; otherwise the stored BANNER_MXT is used, or 4000 ms when
            // it is absent.
            if (GarrevoPlus.isTestMode()) {
                timeout = 20000L;
            } else {
                timeout = timeoutPrefs.preferences.getLong("BANNER_MXT", 4000L);
            }
        }
        handler.postDelayed(new BannerTimeoutTask(this), timeout);
    }

    public GarrevoBannerAd(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The handler has to exist before startLoad, because startLoad posts the timeout to it.
        handler = new Handler(Looper.getMainLooper());
        startLoad(attrs);
    }

    public GarrevoBannerAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler(Looper.getMainLooper());
        startLoad(attrs);
    }

    public GarrevoBannerAd(Context context) {
        super(context);
        handler = new Handler(Looper.getMainLooper());
        startLoad(null);
    }

    /**
     * Any callback is set after construction, by which time startLoad has already run.
     */
    public void setCallback(final BannerCallback callback) {
        this.callback = callback;
    }
}
