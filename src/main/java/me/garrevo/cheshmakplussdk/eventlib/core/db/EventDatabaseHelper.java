/*
 * Opens garrevo_events.db at schema version 1 and, when the file is first created, builds the
 * single event table that EventDatabase inserts into and reads in _id order.
 */
package me.garrevo.cheshmakplussdk.eventlib.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the event table: an increasing _id and the event JSON text.
 */
public final class EventDatabaseHelper extends SQLiteOpenHelper {

    public EventDatabaseHelper(Context context) {
        super(context, "garrevo_events.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table event (_id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT);");
    }

    /**
     * Empty, so a raised version number would change no table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
