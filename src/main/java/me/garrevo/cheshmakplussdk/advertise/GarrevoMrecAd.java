/*
 * A LinearLayout that loads a medium-rectangle ad into itself as soon as it is constructed. Every
 * constructor creates a main-looper handler and then calls startLoad. startLoad draws network
 * names from the remote MREC order by probability, removes duplicates, loads the first one through
 * loadNetwork, centers the layout and posts MrecTimeoutTask. Only "admob" is loaded; any other
 * name is just logged. The hosting Activity is found by unwrapping the view's context.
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

/**
 * This class used for load mrecAd on a simple LinearLayout
 */
public class GarrevoMrecAd extends LinearLayout {

    /**
     * Null until loadNetwork resolves it from the view's context.
     */
    public Activity activity;
    public AdMobProvider admobAd;
    public MrecCallback callback;
    public Handler handler;
    public boolean failed = false;
    public boolean isLoaded = false;
    public boolean eventSent = false;
    /**
     * Recorded at the very start of startLoad, even when it returns early.
     */
    public long loadStartTime;
    public String selectedNetwork = "";
    public ArrayList<String> networks = new ArrayList<>();

    public boolean isFailed() {
        return failed;
    }

    /**
     * Looks up the hosting Activity only if none is stored yet, then loads the named network into
     * this view through an MrecEventListener that carries attrs.
     */
    public final void loadNetwork(int i, AttributeSet attrs) {
        selectedNetwork = networks.get(i);

        if (activity == null) {
            Context context = getContext();
            // Unwraps ContextWrapper layers until an Activity is found. For example, a
            // ContextThemeWrapper around an Activity is unwrapped once. If the chain ends without
            // an Activity, activity stays null.
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    activity = (Activity) context;
                    break;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
        }
        MrecEventListener listener = new MrecEventListener(GarrevoMrecAd.this, attrs);
        if ("admob".equals(selectedNetwork)) {
            if (AdUtils.isClassAvailable("com.google.android.gms.ads.MobileAds")) {
                admobAd = new AdMobProvider();
                // The AdMob wrapper receives this view itself as the place to load the banner.
                admobAd.loadBanner(this, listener);
            } else {
                listener.logMessage(selectedNetwork, "dependency not found");
            }
        } else {
            listener.logMessage(selectedNetwork, "the network name is not available");
        }
    }

    public MrecCallback getMrecCallback() {
        return callback;
    }

    /**
     * Runs from every constructor. When the app is in background, Garrevo is not available, or ads
     * are disabled, it returns before the timeout is posted, so MrecTimeoutTask never runs.
     */
    public final void startLoad(AttributeSet attrs) {
        loadStartTime = AdUtils.nowMillis();
        StoragePrefs.getOrCreate(getContext());
        if (AdUtils.isAppInBackground() || !AdUtils.isGarrevoAvailable())
            return;
        if (!StoragePrefs.instance.isAdvertiseEnabled()) return;
        if (StoragePrefs.instance != null)
            StoragePrefs.instance.markAdsUsed();
        StoragePrefs storagePrefs = StoragePrefs.instance;
        synchronized (StoragePrefs.instance) {
            storagePrefs.preferences.getString("MREC_SHOW_TYPE", "wf");
        }

        if (!RemoteConfig.getMrecShowOrder().isEmpty()) {
            try {
                org.json.JSONArray jArray = new org.json.JSONArray(RemoteConfig.getMrecShowOrder());
                for (int i = 0; i < jArray.length(); i++) {
                    org.json.JSONObject object = (org.json.JSONObject) jArray.get(i);

                    String name = object.optString("name", "");
                    double p = object.optDouble("p", 1);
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
                    // Drops repeated names but keeps first-seen order, so only the first surviving
                    // network is loaded.
                    Set<String> set = new LinkedHashSet<>(networks);
                    networks.clear();
                    networks.addAll(set);
                    loadNetwork(0, attrs);
                }
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
        }
        // The layout is set to full width, wrapped height, centered, with no margins. This is
        // applied only when startLoad does not return early.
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
            if (GarrevoPlus.isTestMode()) {
                // Test mode waits 20 seconds. Otherwise the wait is the stored MREC_MXT value,
                // defaulting to 4000 ms.
                timeout = 20000L;
            } else {
                timeout = timeoutPrefs.preferences.getLong("MREC_MXT", 4000L);
            }
        }
        handler.postDelayed(new MrecTimeoutTask(this), timeout);

    }

    public GarrevoMrecAd(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The handler must exist before startLoad runs, because startLoad posts the timeout on it.
        handler = new Handler(Looper.getMainLooper());
        startLoad(attrs);
    }

    public GarrevoMrecAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler(Looper.getMainLooper());
        startLoad(attrs);
    }

    public GarrevoMrecAd(Context context) {
        super(context);
        handler = new Handler(Looper.getMainLooper());
        startLoad(null);
    }

    public void setCallback(final MrecCallback callback) {
        this.callback = callback;
    }
}
