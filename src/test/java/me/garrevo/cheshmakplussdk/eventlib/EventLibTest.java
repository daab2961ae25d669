/*
 * Runs EventTracker, EventDatabase, EventCheckTask and EventSendCallback against a local AdServer
 * that records each posted batch in received. AsyncTasks run inline and the main looper is idled
 * by hand, so each step finishes before the next assertion. Before each test the singletons are
 * cleared and the preferences point the log address at the server. The tests cover queuing before
 * initiation, per-event send limits, and which rows each kind of server reply deletes.
 */
package me.garrevo.cheshmakplussdk.eventlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Pair;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import me.garrevo.cheshmakplussdk.core.StoragePrefs;
import me.garrevo.cheshmakplussdk.eventlib.core.common.EventConfig;
import me.garrevo.cheshmakplussdk.eventlib.core.db.EventDatabase;
import me.garrevo.cheshmakplussdk.eventlib.core.model.Event;
import me.garrevo.cheshmakplussdk.eventlib.core.network.EventSendCallback;
import me.garrevo.cheshmakplussdk.eventlib.core.network.NetworkConfig;
import me.garrevo.cheshmakplussdk.eventlib.core.task.EventCheckTask;
import stubserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class EventLibTest {
    AdServer server;
    Application app;
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The stub server answers from the files under stubs/server/data and keeps every request
        // body it receives.
        server = AdServer.start(new File("stubs/server/data"));
        // AsyncTasks run in place; their onPostExecute still goes through the main looper
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable r) {
                r.run();
            }
        });
        // Clearing the statics, including the open counter, makes each test reopen the database
        // and reload configs, instead of reusing another test's state.
        EventConfig.instance = null;
        EventDatabase.instance = null;
        EventDatabase.openCount = 0;
        NetworkConfig.instance = null;
        StoragePrefs.instance = new StoragePrefs(app);
        // The test writes straight into the garrevo_plus preferences, sets the log address to the
        // stub server and marks the SDK as initiated, so sends can happen.
        prefs = app.getSharedPreferences("garrevo_plus", Context.MODE_PRIVATE);
        prefs.edit().putString("PLUS_LOG_SERVER_ADDRESS", server.logUrl()).putBoolean("IS_INITIATE", true).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Building the tracker posts work to the main looper; idling runs that work before the tracker
     * is used.
     */
    EventTracker start() {
        EventTracker tracker = new EventTracker(app, "key");
        idle();
        return tracker;
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs one send check; idling then delivers its onPostExecute.
     */
    void check() {
        new EventCheckTask(app).execute();
        idle();
    }

    @Test
    public void eventsQueueUntilInitiateThenGoOutAndAreDeleted() throws Exception {
        EventTracker tracker = start();
        // Initiation is turned off after start, so the posted event is stored but not sent.
        prefs.edit().putBoolean("IS_INITIATE", false).commit();
        tracker.postEvent("clc", "net", "in", new Pair<String, Object>("k", 1));
        // runs the post, then ReleaseLockTask 2 s later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(EventTracker.lock.isLocked());
        tracker.recordEvent("imp", "net", "bn", new JSONObject());
        // Both the posted and the recorded event are stored as rows, and nothing has reached the
        // server.
        assertEquals(2, EventDatabase.getEvents().size());
        assertTrue(server.received.isEmpty());

        // "clc" set the check interval to 0, so the next check is due by time
        prefs.edit().putBoolean("IS_INITIATE", true).commit();
        // One batch carries both rows in insertion order. The first row keeps name, provider, type
        // and data, and gets a generated non-empty id. Both rows are deleted and IS_EVENT_SENT
        // ends false.
        check();
        assertEquals(1, server.received.size());
        JSONArray batch = new JSONArray(server.received.get(0));
        JSONObject first = batch.getJSONObject(0);
        assertEquals("clc net in 1", first.getString("nm") + " " + first.getString("pv") + " " + first.getString("tp") + " " + first.getJSONObject("d").getInt("k"));
        assertFalse(first.getString("id").isEmpty());
        assertEquals("imp", batch.getJSONObject(1).getString("nm"));
        assertEquals(0, EventDatabase.getEvents().size());
        assertFalse(prefs.getBoolean("IS_EVENT_SENT", true));
    }

    @Test
    public void limitsComeFromTheEventSectionOrTheBuiltInList() throws Exception {
        EventTracker tracker = start();
        // With no EVENTS_TYPE set, nlt gets the built-in limits: 100 rows and 43200000 ms, which
        // is 12 hours.
        EventTracker.applyEventConfig("nlt");
        assertEquals(100, EventConfig.instance.getMaxLimit());
        assertEquals(43200000L, EventConfig.instance.getMaxTime());

        // The event section now gives nlt a limit of 2 rows and 600000 ms (10 minutes), and
        // recording nlt loads those limits.
        prefs.edit().putString("EVENTS_TYPE", "{\"events\":[{\"nm\":\"nlt\",\"ml\":2,\"mt\":600000}]}").commit();
        tracker.recordEvent("nlt", "net", "bn", new JSONObject());
        assertEquals(2, EventConfig.instance.getMaxLimit());
        assertEquals(600000L, EventConfig.instance.getMaxTime());
        idle();
        // neither 2 rows nor 600 s since the last check
        assertTrue(server.received.isEmpty());
        // The second row reaches the limit of 2, so both rows go out in one batch and are deleted.
        tracker.recordEvent("nlt", "net", "bn", new JSONObject());
        idle();
        assertEquals(2, new JSONArray(server.received.get(0)).length());
        assertEquals(0, EventDatabase.getEvents().size());
    }

    @Test
    public void repliesDecideWhichRowsAreDeleted() {
        start();
        // A fixed id lets the same row be sent twice.
        String json = "{\"id\":\"dup-1\",\"nm\":\"clc\",\"t\":1,\"pv\":\"net\",\"tp\":\"in\"}";
        EventDatabase.insert(json);
        check();
        // the server has taken this id already and answers DUPLICATE: the batch goes too
        EventDatabase.insert(json);
        check();
        // After two sends, one batch is recorded and both copies are gone from the database.
        assertEquals(1, server.received.size());
        assertEquals(0, EventDatabase.getEvents().size());

        // a success deletes only the rows counted before the send
        for (int i = 1; i <= 3; i++) {
            EventDatabase.insert("{\"n\":" + i + "}");
        }
        EventConfig.instance.editor.putLong("LAST_EVENT_COUNT", 2).commit();
        EventSendCallback callback = new EventSendCallback();
        callback.handleSuccess();
        List<Event> left = EventDatabase.getEvents();
        assertEquals("{\"n\":3}", left.get(0).json);

        // Marks the remaining row as sent. None of the four error replies (a code list with OK,
        // one with RETRY and INVALID, non-JSON, and null) deletes it, and none of them throws.
        EventConfig.instance.setSentIds(Collections.singleton(left.get(0).id + ""));
        callback.handleError("{\"codes\":[\"OK\"]}");
        callback.handleError("{\"codes\":[\"RETRY\",\"INVALID\"]}");
        callback.handleError("not json");
        callback.handleError(null);
        assertEquals(1, EventDatabase.getEvents().size());

        // no reply at all keeps the rows
        prefs.edit().putString("PLUS_LOG_SERVER_ADDRESS", "http://127.0.0.1:1/v1/log").commit();
        EventDatabase.insert(json);
        check();
        assertEquals(2, EventDatabase.getEvents().size());
        assertFalse(prefs.getBoolean("IS_EVENT_SENT", true));
    }
}
