package me.garrevo.cheshmakplussdk.eventlib.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import me.garrevo.cheshmakplussdk.eventlib.core.model.Event;

/**
 * The event queue. Every user opens the one shared database with getWritableDatabase and calls
 * closeDatabase when done; it is closed only when the last user has closed it.
 */
public final class EventDatabase {
    public static EventDatabaseHelper instance;
    public static int openCount;

    public static synchronized void initialize(Context context) {
        if (instance == null) {
            instance = new EventDatabaseHelper(context.getApplicationContext());
        }
    }

    // Counted before opening, so the closeDatabase in a caller's finally matches even if opening threw.
    public static synchronized SQLiteDatabase getWritableDatabase() {
        openCount++;
        return instance.getWritableDatabase();
    }

    public static synchronized void closeDatabase() {
        if (openCount > 0) {
            openCount--;
        }
        if (openCount == 0 && instance != null) {
            instance.close();
        }
    }

    public static void insert(String json) {
        try {
            ContentValues values = new ContentValues();
            values.put("json", json);
            getWritableDatabase().insert("event", null, values);
        } catch (Exception e) {
        } finally {
            closeDatabase();
        }
    }

    // oldest first, as EventSendCallback deletes the lowest _ids after a send
    public static List<Event> getEvents() {
        List<Event> events = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getWritableDatabase().query("event", new String[]{"_id", "json"}, null, null, null, null, "_id asc");
            while (cursor.moveToNext()) {
                events.add(new Event(cursor.getLong(0), cursor.getString(1)));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return events;
    }
}
