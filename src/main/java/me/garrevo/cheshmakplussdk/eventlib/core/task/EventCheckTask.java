/*
 * Decides on a background thread whether stored events should be uploaded now, then starts the
 * upload from the UI thread. doInBackground skips the check when IS_EVENT_SENT is set. Otherwise
 * it raises the sending flag and returns true if the check window has elapsed or the event table
 * has reached the row limit, lowering the flag on every other path. onPostExecute starts an
 * EventSendTask only when IS_INITIATE is set, and otherwise lowers the flag. Once a send is under
 * way, EventSendTask and its callback are left to lower the flag.
 */
package me.garrevo.cheshmakplussdk.eventlib.core.task;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import me.garrevo.cheshmakplussdk.advertise.AdManager;
import me.garrevo.cheshmakplussdk.eventlib.core.common.EventConfig;
import me.garrevo.cheshmakplussdk.eventlib.core.db.EventDatabase;
import me.garrevo.cheshmakplussdk.eventlib.core.network.EventSendTask;

public final class EventCheckTask extends AsyncTask<Void, Void, Boolean> {
    public WeakReference<Context> contextRef;
    public EventCheckTask(final Context context) {
        contextRef = new WeakReference<>(context);
    }

    @Override
    public final Boolean doInBackground(Void... params) {
        // The weak reference lets the Context be collected. If it already has been, no check runs
        // and false is returned.
        Context context = contextRef.get();
        if (context != null) {
            EventConfig config = EventConfig.instance;
            boolean eventSent;
            synchronized (EventConfig.instance) {
                eventSent = config.prefs.getBoolean("IS_EVENT_SENT", false);
            }
            if (!eventSent) {
                // Raised before any check so the flag is set while this task decides; each false
                // path below lowers it again.
                EventConfig.instance.setEventSending(true);

                try {
                    // The database is opened lazily here because the row count below needs it.
                    if (EventDatabase.instance == null) {
                        EventDatabase.initialize(context);
                    }

                    long durationSec = ((AdManager.currentTimeMillis() / 1000) - EventConfig.instance.getLastCheckTime());
                    // For example, a getMaxTime() of 60000 gives a threshold of 60. A last check
                    // at second 1000 with now at 1065 gives 65 seconds, so an upload is due
                    // without counting rows.
                    if (durationSec >= (EventConfig.instance.getMaxTime() / 1000)) {
                        return true;
                    }

                    // محاسبه تعداد سطرها در دیتابیس
                    long rowCount = 0;
                    try {
                        String countQuery = "select " + "count" + "(*) from " + "event";
                        SQLiteDatabase db = EventDatabase.getWritableDatabase();
                        SQLiteStatement statement = db.compileStatement(countQuery);
                        // If the count query fails, rowCount stays 0, so only a limit of 0 or less
                        // triggers a send.
                        rowCount = statement.simpleQueryForLong();
                        statement.close();
                    } catch (Exception ignored) {
                    } finally {
                        EventDatabase.closeDatabase();
                    }

                    if (rowCount >= EventConfig.instance.getMaxLimit()) {
                        return true;
                    }
                    // اگر هیچ یک از شرایط اولیه برقرار نباشد
                    EventConfig.instance.setEventSending(false);
                } catch (Throwable th) {
                    EventConfig.instance.setEventSending(false);
                }
            }
        }
        return false;
    }

    @Override
    public final void onPostExecute(Boolean shouldSend) {
        // If the Context is gone, the flag raised in doInBackground is lowered and nothing is
        // sent.
        Context context = contextRef.get();
        if (context == null) {
            EventConfig.instance.setEventSending(false);
            return;
        }
        try {
            // A false result needs no cleanup here, because doInBackground has already lowered the
            // flag or never raised it.
            if (shouldSend) {
                EventConfig config = EventConfig.instance;
                boolean initiate;
                synchronized (EventConfig.instance) {
                    initiate = config.prefs.getBoolean("IS_INITIATE", false);
                }
                if (initiate) {
                    if (EventDatabase.instance == null) {
                        // EventSendTask reads its events through EventDatabase, so the database is
                        // made ready before that task starts.
                        EventDatabase.initialize(context);
                    }
                    // ارسال درخواست ارسال رویداد
                    EventSendTask sendTask = new EventSendTask(context);
                    sendTask.execute();
                } else {
                    EventConfig sendConfig = EventConfig.instance;
                    boolean sendRequest;
                    synchronized (EventConfig.instance) {
                        // Both outcomes lower the sending flag, and no upload starts until
                        // IS_INITIATE is set.
                        sendRequest = sendConfig.prefs.getBoolean("SEND_REQUEST", true);
                    }
                    if (sendRequest) {
                        EventConfig.instance.setEventSending(false);
                    } else {
                        EventConfig.instance.setEventSending(false);
                    }
                }
            }
            // درصورتی که شرایط برقرار نباشند، از ارسال صرف‌نظر می‌شود
        } catch (Throwable th) {
            EventConfig.instance.setEventSending(false);
        }
    }

}
