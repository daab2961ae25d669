/*
 * Checks SDK start-up against the local AdServer. initialize creates the event tracker and fetches
 * the config, and an interstitial made before the reply is applied waits with no networks. Idling
 * the main looper applies the reply: it stores the config, the network ids and the log server
 * address, and marks the event library initiated. It also refreshes the waiting ad, which then
 * builds its list and its unityAd.
 */
package me.garrevo.cheshmakplussdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Executor;

import me.garrevo.cheshmakplussdk.advertise.GarrevoInterstitialAd;
import me.garrevo.cheshmakplussdk.core.network.NetworkConfig;
import me.garrevo.cheshmakplussdk.eventlib.EventTracker;
import me.garrevo.cheshmakplussdk.eventlib.core.common.EventConfig;
import stubserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class GarrevoPlusTest {

    // kept for the whole run: NetworkConfig reads the server address once, at its first use
    static AdServer server;

    @Test
    public void startFetchesAppliesConfigAndRefreshesWaitingAd() throws Exception {
        if (server == null) server = AdServer.start(new File("stubs/server/data"));
        Application app = RuntimeEnvironment.getApplication();
        // Clears statics so initialize builds its own prefs, event config and refresh
        // registrations instead of reusing another test's.
        StoragePrefs.instance = null;
        GarrevoPlus.applicationContext = null;
        EventConfig.instance = null;
        RefreshAds.callbacks.clear();
        // Only the server address is written, straight to the "garrevo_plus" file, with no
        // PLUS_CONFIG, so any config has to come from the fetch.
        app.getSharedPreferences("garrevo_plus", Context.MODE_PRIVATE).edit()
                .putString("GARREVO_CONFIGURATION_LAST_SELECTED_ADDRESS", server.baseUrl()).commit();
        // background work runs in place; onPostExecute still waits for the main looper
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable r) {
                r.run();
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        GarrevoPlus.initialize(activity);
        assertNotNull(EventTracker.instance);
        // made before the reply is applied: it waits
        GarrevoInterstitialAd ad = new GarrevoInterstitialAd(activity, null);
        // The fetch's background work has run inline, but nothing is stored until the main looper
        // runs its result, so the config is still null here.
        assertNull(StoragePrefs.instance.getPlusConfig());
        assertTrue(ad.networks.isEmpty());

        // Runs the fetch's result on the main looper, which stores the reply and refreshes the
        // waiting ad.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StoragePrefs.instance.getPlusConfig().contains("\"order\""));
        // The game id comes from the reply served from stubs/server/data.
        assertEquals("3456789", StoragePrefs.instance.getUnityAdsGameId());
        // the config names the server that answered as the log server
        assertEquals(NetworkConfig.baseAddress + "v1/log", RemoteConfig.getLogServerAddress());
        assertTrue(EventConfig.instance.prefs.getBoolean("IS_INITIATE", false));
        // The order listed in the reply, applied by the refresh to an ad that was created before
        // any config existed.
        assertEquals(Arrays.asList("un", "is", "ch", "chsh"), ad.networks);
        assertNotNull(ad.unityAd);
    }
}
