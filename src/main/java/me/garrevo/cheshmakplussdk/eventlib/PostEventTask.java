/*
 * A main-thread job, queued by EventTracker.postEvent, that stores one event with its key–value
 * pairs, applies the matching event rules and starts a send check. It takes EventTracker.lock and
 * leaves it held, scheduling ReleaseLockTask on the same handler to release it.
 */
package me.garrevo.cheshmakplussdk.eventlib;

import android.util.Pair;

import me.garrevo.cheshmakplussdk.advertise.AdManager;
import me.garrevo.cheshmakplussdk.eventlib.core.db.EventDatabase;
import me.garrevo.cheshmakplussdk.eventlib.core.task.EventCheckTask;

import org.json.JSONException;
import org.json.JSONObject;

public final class PostEventTask implements Runnable {

    public String eventName;
    public String provider;
    public String adType;
    public Pair<String, Object>[] params;
    public EventTracker tracker;

    public PostEventTask(EventTracker tracker, String eventName, String provider, String adType, Pair<String, Object>[] params) {
        this.tracker = tracker;
        this.eventName = eventName;
        this.provider = provider;
        this.adType = adType;
        this.params = params;
    }

    @Override
    public void run() {
        // This runs on the main thread through the handler, and the release runs there too, so the
        // same thread owns and unlocks the lock.
        EventTracker.lock.lock();
        JSONObject js = new JSONObject();
        try {
            js.put("id", AdManager.generateUuid());
            js.put("nm", eventName);
            // The "d" field is omitted when params is null, whereas recordEvent always writes it.
            if (params != null) {
                JSONObject paramsObject = new JSONObject();
                try {
                    for (Pair<String, Object> pair : params) {
                        // If a put fails, the remaining pairs are skipped but the earlier ones
                        // stay.
                        paramsObject.put(pair.first, pair.second);
                    }
                } catch (Exception ignored) {
                }
                js.put("d", paramsObject);
            }
            js.put("t", AdManager.currentTimeMillis());
            js.put("pv", provider);
            js.put("tp", adType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The event is stored even if building the object failed partway.
        EventDatabase.insert(js.toString());
        EventTracker.applyEventConfig(this.eventName);
        new EventCheckTask(EventTracker.appContext).execute();
        // the lock is released on the main thread after a short delay
        this.tracker.handler.postDelayed(new ReleaseLockTask(), 2000);
    }
}
