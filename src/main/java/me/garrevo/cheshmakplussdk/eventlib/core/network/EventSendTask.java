/*
 * Uploads every stored event in one request from a background thread. It reads the events and
 * saves their count as LAST_EVENT_COUNT for EventSendCallback's success delete. It then joins each
 * event's JSON into one array and, if that works, starts an EventRequestTask on the thread pool
 * with an EventSendCallback to handle the reply. Afterwards it records the batch's ids through
 * setSentIds for the error path. Whenever nothing is sent, or an exception escapes, it lowers the
 * sending flag that EventCheckTask raised, because no callback will run.
 */
package me.garrevo.cheshmakplussdk.eventlib.core.network;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;

import me.garrevo.cheshmakplussdk.core.RemoteConfig;
import me.garrevo.cheshmakplussdk.eventlib.core.common.EventConfig;
import me.garrevo.cheshmakplussdk.eventlib.core.db.EventDatabase;
import me.garrevo.cheshmakplussdk.eventlib.core.model.Event;

public final class EventSendTask extends AsyncTask<Void, Void, Void> {
    public final WeakReference<Context> contextRef;

    public EventSendTask(Context context) {
        contextRef = new WeakReference<>(context);
    }

    @Override
    public final Void doInBackground(Void... params) {
        List<Event> events;
        try {
            events = EventDatabase.getEvents();
            EventConfig eventConfig = EventConfig.instance;
            long eventCount = events.size();
            // remember how many events go out so the success callback can delete exactly these
            synchronized (EventConfig.instance) {
                // commit() writes synchronously, so the count is stored before the request below
                // starts. It is stored even when the count is 0.
                eventConfig.editor.putLong("LAST_EVENT_COUNT", eventCount).commit();
            }

            if (events.size() > 0) {
                String jsonBody = "";
                // One malformed event JSON aborts the whole loop and leaves jsonBody empty, so no
                // request is made. For example, with three events and the second one unparsable,
                // none are sent.
                try {
                    JSONArray arr = new JSONArray();
                    for (Event e : events) {
                        JSONObject jsonObject = new JSONObject(e.json);
                        arr.put(jsonObject);
                    }
                    jsonBody = arr.toString();
                } catch (Exception ignored) {
                }
                try {
                    if (!jsonBody.isEmpty()) {
                        // Creates the shared RequestHelper lazily, using double-checked locking on
                        // its class.
                        if (RequestHelper.instance == null) {
                            synchronized (RequestHelper.class) {
                                if (RequestHelper.instance == null) {
                                    RequestHelper.instance = new RequestHelper();
                                }
                            }
                        }
                        String url = RemoteConfig.getLogServerAddress();
                        ResponseCallback callback = new EventSendCallback();
                        EventRequestTask requestTask = new EventRequestTask(null, jsonBody, url, null, 0, callback, "sendEventRequest");
                        // This task does not wait for the request to finish.
                        requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        EventConfig.instance.setEventSending(false);
                    }
                } catch (Exception e) {
                    EventConfig.instance.setEventSending(false);
                }
                EventConfig config = EventConfig.instance;
                HashSet<String> ids = new HashSet<>();
                try {
                    for (Event event : events) {
                        ids.add(event.id + "");
                    }
                } catch (Exception e) {
                }
                // The ids are recorded even when the body was empty and nothing was sent.
                config.setSentIds(ids);
            } else {
                EventConfig.instance.setEventSending(false);
                // With no events, the last-check time moves to now only after more than
                // getMaxTime() seconds have passed since the previous check.
                if (System.currentTimeMillis() / 1000 - EventConfig.instance.getLastCheckTime() > EventConfig.instance.getMaxTime()) {
                    EventConfig.instance.setLastCheckTime(System.currentTimeMillis() / 1000);
                }
            }
        } catch (Exception e) {
            EventConfig.instance.setEventSending(false);
        }
        return null;
    }

    @Override
    public final void onPostExecute(Void result) {
    }
}
