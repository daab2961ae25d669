/*
 * Records ad-related events as compact JSON rows in the event database and triggers a send check
 * after each one. The constructor stores the context, key and app version in static fields and
 * prepares EventConfig and the database, so it must run before recordEvent or PostEventTask. Each
 * stored event also tightens EventConfig's limit and time from the remote or built-in event rules.
 * postEvent defers the work to the main thread, where a fair lock serializes it.
 */
package me.garrevo.cheshmakplussdk.eventlib;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import java.util.concurrent.locks.ReentrantLock;

import me.garrevo.cheshmakplussdk.advertise.AdManager;
import me.garrevo.cheshmakplussdk.eventlib.core.common.EventConfig;
import me.garrevo.cheshmakplussdk.core.RemoteConfig;
import me.garrevo.cheshmakplussdk.eventlib.core.db.EventDatabase;
import me.garrevo.cheshmakplussdk.eventlib.core.task.EventCheckTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventTracker {
    public static String appKey;
    public static Context appContext;
    public Handler handler = new Handler(Looper.getMainLooper());
    public static final EventTracker defaultInstance;
    public static EventTracker instance;
    /**
     * The lock is fair, so waiting threads acquire it in arrival order; PostEventTask takes it and
     * ReleaseLockTask releases it.
     */
    public static final ReentrantLock lock;
    public static int versionCode;

    public EventTracker() {
    }

    static {
        // This instance is built with the no-argument constructor, which leaves the static
        // context, key and version untouched.
        defaultInstance = new EventTracker();
        lock = new ReentrantLock(true);
    }

    public EventTracker(Context context, String appKey) {
        EventTracker.appContext = context;
        EventTracker.appKey = appKey;
        PackageManager packageManager = context.getPackageManager();
        int versionCode = 0;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        EventTracker.versionCode = versionCode;

        if (EventConfig.instance == null) {
            EventConfig.instance = new EventConfig(context);
        }
        EventDatabase.initialize(context);
        // The sending flag is cleared before the first check task runs.
        EventConfig.instance.setEventSending(false);
        new EventCheckTask(context).execute();
    }

    public void recordEvent(String event, String provider, String adType, JSONObject eventData) {
        JSONObject js = new JSONObject();
        try {

            js.put("id", AdManager.generateUuid());
            js.put("nm", event);
            js.put("d", eventData);
            js.put("t", AdManager.currentTimeMillis());
            js.put("pv", provider);
            js.put("tp", adType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A put failure above is printed, and the partial object is still stored.
        EventDatabase.insert(js.toString());
        applyEventConfig(event);
        new EventCheckTask(appContext).execute();
    }

    public static void applyEventConfig(String eventName) {
        try {
            JSONObject rcObject = new JSONObject(RemoteConfig.getConfigJson());
            JSONArray eventConfigs = rcObject.optJSONArray("events");
            if (eventConfigs == null) {
                // These are the fallback rules, used when the remote config has no events array.
                eventConfigs = (new JSONObject("{\"rc\":10,\"events\":[{\"nm\":\"clc\",\"mt\":0,\"ml\":1},{\"nm\":\"imp\",\"mt\":0,\"ml\":1},{\"nm\":\"nlt\",\"mt\":43200000,\"ml\":100}]}")).optJSONArray("events");
            }
            for (int i = 0; i < eventConfigs.length(); i++) {
                JSONObject obj = eventConfigs.getJSONObject(i);
                String nm = obj.optString("nm", "");
                if (nm.equals(eventName)) {
                    int ml = obj.optInt("ml", EventConfig.instance.getMaxLimit());
                    long mt = obj.optLong("mt", EventConfig.instance.getMaxTime());
                    // This keeps the smaller limit and treats 0 as unset: a current 5 with ml 1
                    // gives 1, and a current 1 with ml 100 stays 1.
                    if (EventConfig.instance.getMaxLimit() == 0 || ml < EventConfig.instance.getMaxLimit()) {
                        EventConfig.instance.setMaxLimit(ml);
                    }

                    // Time follows the same rule, with -1 as unset; a missing ml or mt falls back
                    // to the current value, leaving it unchanged.
                    if (EventConfig.instance.getMaxTime() == -1 || mt < EventConfig.instance.getMaxTime()) {
                        EventConfig.instance.setMaxTime(mt);
                    }
                }
            }

        } catch (JSONException e) {
            // Unparsable remote config aborts before any change is made.
            e.printStackTrace();
        }


    }

    public void postEvent(String eventName, String provider, String adType, Pair<String, Object>... data) {
        // This returns at once; the event is built and stored later on the main thread.
        this.handler.post(new PostEventTask(this, eventName, provider, adType, data));
    }

}
