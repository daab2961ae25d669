/*
 * Handles the reply to an event upload request. On success it deletes the uploaded rows from the
 * event table, oldest first, using the LAST_EVENT_COUNT value that EventSendTask saved before
 * sending. It then resets the sent ids, the retry count and the last-sent time, and restarts the
 * check window at the current second. On error it parses the message into a ServerResponse. Only
 * when the first code is DUPLICATE or INVALID does it delete the rows whose ids were saved as
 * SENT_EVENT_IDS. Both paths clear the sending flag first and swallow every exception.
 */
package me.garrevo.cheshmakplussdk.eventlib.core.network;

import android.database.sqlite.SQLiteDatabase;

import java.util.HashSet;

import me.garrevo.cheshmakplussdk.eventlib.core.common.EventConfig;
import me.garrevo.cheshmakplussdk.eventlib.core.common.ResponseCode;
import me.garrevo.cheshmakplussdk.eventlib.core.db.EventDatabase;

public final class EventSendCallback implements ResponseCallback {
    @Override
    public final void handleSuccess() {
        try {
            EventConfig.instance.setEventSending(false);
            EventConfig config = EventConfig.instance;
            long rowsBeforSend;
            synchronized (EventConfig.instance) {
                // Read under the EventConfig lock, which is the same lock EventSendTask holds when
                // it writes this count.
                rowsBeforSend = config.prefs.getLong("LAST_EVENT_COUNT", 0L);
            }
            try {
                // Deletes the N rows with the lowest _id. For example, a stored count of 3 with
                // rows 5, 6, 7 and 9 removes 5, 6 and 7 and keeps 9. A count of 0 selects nothing,
                // so nothing is deleted.
                String deleteQuery = "delete from event where _id in (select _id from event order by _id asc LIMIT " + rowsBeforSend + ");";
                SQLiteDatabase db = EventDatabase.getWritableDatabase();
                db.execSQL(deleteQuery);
            } catch (Exception ex) {
            } finally {
                // The database is closed whether or not the delete succeeded; a failed delete
                // leaves the rows in the table.
                EventDatabase.closeDatabase();
            }
            // پاک کردن داده‌های وابسته به درخواست
            EventConfig.instance.setSentIds(new HashSet<String>());
            EventConfig.instance.setRetryCount(0);
            EventConfig.instance.setLastSentTime(-1);
            // Stored in seconds. EventCheckTask measures the time elapsed since this value to
            // decide when the next upload is due.
            EventConfig.instance.setLastCheckTime(System.currentTimeMillis() / 1000);
        } catch (Exception e) {
        }
    }

    @Override
    public final void handleError(String errorMessage) {
        try {
            EventConfig.instance.setEventSending(false);
            if (errorMessage != null) {
                ServerResponse serverResponse = new ServerResponse(errorMessage);
                // An empty or missing code list leaves the events in place, and so does OK as the
                // first code.
                if (serverResponse.codes != null && serverResponse.codes.size() > 0) {
                    if (!ResponseCode.OK.equals(serverResponse.codes.get(0))) {
                        // Only DUPLICATE or INVALID as the first code deletes the sent batch by its
                        // ids (SENT_EVENT_IDS). Other errors keep the events for a later send.
                        if (ResponseCode.DUPLICATE.equals(serverResponse.codes.get(0)) || ResponseCode.INVALID.equals(serverResponse.codes.get(0))) {
                            // دریافت شناسه‌های ارسال شده از تنظیمات
                            EventConfig config = EventConfig.instance;
                            String sentIds;
                            synchronized (EventConfig.instance) {
                                sentIds = config.prefs.getString("SENT_EVENT_IDS", null);
                            }
                            // The stored id string is spliced into the IN list as it is.
                            String queryDelete = String.format("DELETE FROM event WHERE _id IN (%s);", sentIds);
                            try {
                                SQLiteDatabase db = EventDatabase.getWritableDatabase();
                                db.execSQL(queryDelete);
                            } catch (Throwable ignored) {
                            } finally {
                                EventDatabase.closeDatabase();
                            }
                            // پاک کردن شناسه‌های ارسال شده
                            EventConfig.instance.setSentIds(new HashSet<String>());
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
