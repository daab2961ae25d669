/*
 * Gives each ad test a fresh SDK state, with setUpSdk run by JUnit before every test. It starts
 * the shared AdServer once, clears static singletons and static SDK flags left by earlier tests,
 * makes AsyncTask work run on the calling thread, writes a config and the server addresses to
 * prefs, and starts an activity. Tests then write their own show orders to prefs before creating
 * an ad. They advance the main looper with idle to fire delayed loads and timeouts, then read what
 * reached the callbacks from calls.list and the stored events from events().
 */
package me.garrevo.cheshmakplussdk.advertise;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.chartboost.sdk.Chartboost;
import com.ironsource.mediationsdk.IronSource;
import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import me.garrevo.cheshmakplussdk.core.GarrevoPlus;
import me.garrevo.cheshmakplussdk.core.RefreshAds;
import me.garrevo.cheshmakplussdk.core.StoragePrefs;
import me.garrevo.cheshmakplussdk.core.utils.ActivityTracker;
import me.garrevo.cheshmakplussdk.eventlib.EventTracker;
import me.garrevo.cheshmakplussdk.eventlib.core.common.EventConfig;
import me.garrevo.cheshmakplussdk.eventlib.core.db.EventDatabase;
import me.garrevo.cheshmakplussdk.eventlib.core.model.Event;
import stubserver.AdServer;

/**
 * The SDK state an ad needs, set up directly: prefs with a stored config (the ads' start gate),
 * the event library, a started activity, and stand-ins and singletons cleared from earlier tests.
 */
public abstract class AdTestBase {
    // kept for the run: NetworkConfig reads the server address once, at its first use
    static AdServer server;
    Application app;
    Activity activity;
    StoragePrefs prefs;
    /**
     * JUnit makes a new test instance for each test, so this recorder starts empty every time.
     */
    Calls calls = new Calls();

    @Before
    public void setUpSdk() throws IOException {
        if (server == null) server = AdServer.start(new File("stubs/server/data"));
        app = RuntimeEnvironment.getApplication();
        GarrevoPlus.applicationContext = app;
        // Nulling these singletons makes the getOrCreate call below and the ads build new
        // instances over this test's prefs instead of reusing ones held from an earlier test.
        StoragePrefs.instance = null;
        EventConfig.instance = null;
        EventDatabase.instance = null;
        // The open counter is reset along with the database so any count a test checks starts from
        // zero.
        EventDatabase.openCount = 0;
        AdManager.instance = null;
        ActivityTracker.instance = null;
        // Drops refresh callbacks registered by ads from earlier tests, which would otherwise be
        // refreshed along with this test's ads.
        RefreshAds.callbacks.clear();
        // These static readiness flags outlive a test in the same JVM, so each test starts with
        // every network uninitialised and nothing cached or ready.
        UnityAds.initialized = false;
        UnityAds.ready.clear();
        IronSource.appKey = null;
        IronSource.interstitialReady = false;
        IronSource.rewardedVideoAvailable = false;
        Chartboost.interstitialCached = false;
        Chartboost.rewardedVideoCached = false;
        // background work (IronSource init, event checks) runs in place
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable r) {
                r.run();
            }
        });
        prefs = StoragePrefs.getOrCreate(app);
        // The PLUS_CONFIG value is the start gate: an empty JSON object is enough to let ads
        // start, and NativeBannerAdTest removes it to make ads wait. The two addresses point
        // logging and requests at the local AdServer.
        prefs.editor.putString("PLUS_CONFIG", "{}")
                .putString("PLUS_LOG_SERVER_ADDRESS", server.logUrl())
                .putString("GARREVO_CONFIGURATION_LAST_SELECTED_ADDRESS", server.baseUrl()).commit();
        // Created directly, without SDK start-up, so events raised by ads are stored in
        // EventDatabase, where events() reads them.
        EventTracker.instance = new EventTracker(app, "k");
        // setup() takes the activity through create, start and resume before the ads get it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Advances the paused main looper's clock by millis and runs every task due within that span,
     * which is how tests fire ad timeouts and delayed loads. idle(0) runs only the tasks already
     * due.
     */
    void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * Joins the json of every stored event, one per line, so a test can look for a field pair with
     * contains instead of parsing.
     */
    String events() {
        StringBuilder all = new StringBuilder();
        for (Event event : EventDatabase.getEvents()) all.append(event.json).append('\n');
        return all.toString();
    }

    /** Records what reaches the caller's callbacks. */
    static class Calls implements InterstitialCallback, BannerCallback, NativeBannerCallback, MrecCallback, RewardedCallback {
        /**
         * Entries are kept in arrival order. Interstitial and rewarded callbacks add the same
         * words, so a test compares one sequence whatever ad type fed it.
         */
        final List<String> list = new ArrayList<>();

        public void onAdLoaded() { list.add("loaded"); }
        public void onAdOpened() { list.add("opened"); }
        public void onAdClosed() { list.add("closed"); }
        public void onAdFailedToLoad() { list.add("failed"); }
        /**
         * Rewarded callbacks add the same names as the plain ones; only onRewarded adds a word of
         * its own.
         */
        public void onRewardedVideoAdLoaded() { list.add("loaded"); }
        public void onRewardedVideoAdOpened() { list.add("opened"); }
        public void onRewarded() { list.add("rewarded"); }
        public void onRewardedVideoAdClosed() { list.add("closed"); }
        public void onRewardedVideoAdFailedToLoad() { list.add("failed"); }
    }
}
