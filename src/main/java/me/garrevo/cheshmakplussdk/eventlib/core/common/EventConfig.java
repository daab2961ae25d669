package me.garrevo.cheshmakplussdk.eventlib.core.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Set;

/**
 * Event-sending state kept in the SDK's preference file. The getters read the preferences on
 * every call. The shared instance is also the lock that event tasks take around reads.
 */
public final class EventConfig {
    public static EventConfig instance;
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;

    public EventConfig(Context context) {
        prefs = context.getSharedPreferences("garrevo_plus", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    // true while a check or send is in flight
    public synchronized void setEventSending(boolean sending) {
        editor.putBoolean("IS_EVENT_SENT", sending).commit();
    }

    // Row count that makes a send due; 0 means not set yet.
    public synchronized int getMaxLimit() {
        return prefs.getInt("MAX_EVENT_COUNT", 0);
    }

    public synchronized void setMaxLimit(int maxLimit) {
        editor.putInt("MAX_EVENT_COUNT", maxLimit).commit();
    }

    // Check interval in ms; -1 means not set yet.
    public synchronized long getMaxTime() {
        return prefs.getLong("CHECK_INTERVAL", -1);
    }

    public synchronized void setMaxTime(long maxTime) {
        editor.putLong("CHECK_INTERVAL", maxTime).commit();
    }

    // in seconds
    public synchronized long getLastCheckTime() {
        return prefs.getLong("LAST_CHECK_TIME", 0);
    }

    public synchronized void setLastCheckTime(long seconds) {
        editor.putLong("LAST_CHECK_TIME", seconds).commit();
    }

    public synchronized void setRetryCount(int retryCount) {
        editor.putInt("RETRY_COUNT", retryCount).commit();
    }

    public synchronized void setLastSentTime(long lastSentTime) {
        editor.putLong("LAST_SENT_TIME", lastSentTime).commit();
    }

    // Stored comma-joined, e.g. "3,4,5", for the IN (...) list of EventSendCallback.
    public synchronized void setSentIds(Set<String> ids) {
        editor.putString("SENT_EVENT_IDS", TextUtils.join(",", ids)).commit();
    }

    // The getters read the preferences directly, so there is nothing to reload.
    public void loadSettings() {
    }
}
