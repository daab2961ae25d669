/*
 * Shared fixture for the app tests. startServers does its work once per JVM, guarded by the static
 * api field. device then resets the static state of the VPN engine, the ad SDK and Retrofit before
 * every test, and stopThreads interrupts the update thread of each HomeActivity kept in homes.
 * Tests move through the app with splash and connect, which build each started activity through
 * started. settle and idleFor let network replies and timers land on the main looper.
 */
package com.talvorix.opvpnfree;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.talvorix.opvpnfree.web_service.RetrofitClient;
import com.unity3d.ads.UnityAds;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.core.App;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;
import me.garrevo.cheshmakplussdk.advertise.AdManager;
import me.garrevo.cheshmakplussdk.core.RefreshAds;
import stubserver.AdServer;
import stubserver.ApiServer;

/**
 * The device for the app's tests: the stand-in servers on 127.0.0.1 (the API serves a copy of
 * stubs/server/data/api that a test may change), a connected Wi-Fi network, the engine's binder,
 * and helpers that play the system (build started activities, run the main looper).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static, so the servers and the data copy outlast a single test class; no code here stops
     * them.
     */
    public static ApiServer api;
    public static AdServer ad;
    public static File data;
    public Application app;
    public WelcomeActivity welcome;
    /**
     * The controller of the HomeActivity built by the last splash; homes collects every
     * HomeActivity whose thread must be stopped after the test.
     */
    public ActivityController<HomeActivity> home;
    public List<HomeActivity> homes = new ArrayList<>();

    @BeforeClass
    public static void startServers() throws Exception {
        // @BeforeClass runs for each subclass, so this check keeps the temp copy and servers to
        // one set per JVM.
        if (api == null) {
            data = Files.createTempDirectory("api").toFile();
            // Files.copy creates no parent directories, so ovpn must exist before the .ovpn files
            // are copied into it.
            new File(data, "ovpn").mkdir();
            for (String name : new String[]{"singleapi.json", "house.png", "ovpn/11.ovpn", "ovpn/12.ovpn", "ovpn/13.ovpn"}) {
                Files.copy(new File("stubs/server/data/api", name).toPath(), new File(data, name).toPath());
            }
            api = ApiServer.start(data, WelcomeActivity.appKey);
            ad = AdServer.start(new File("stubs/server/data"));
            System.setProperty("opvpn.baseUrl", api.baseUrl());
        }
    }

    @Before
    public void device() {
        app = RuntimeEnvironment.getApplication();
        // Statics outlive a test in the same JVM, so each is put back to its starting value;
        // otherwise a running VPN, a registered ad callback or a ready Unity placement from an
        // earlier test would leak in.
        App.vpnStarted = false;
        App.connectionState = 0;
        App.stopRequested = false;
        App.countDown = 0;
        AppState.notifyLaunched = false;
        AppState.adsEnabled = false;
        VpnStatus.stateListeners.clear();
        VpnStatus.lastState = "NOPROCESS";
        VpnStatus.lastLevel = ConnectionStatus.LEVEL_NOTCONNECTED;
        ProfileManager.instance = null;
        OpenVPNService.stoppedByUser = false;
        RetrofitClient.retrofit = null;
        RefreshAds.callbacks.clear();
        AdManager.instance = null;
        UnityAds.initialized = false;
        UnityAds.ready.clear();
        // Stores the ad server's base URL in the garrevo_plus preferences the SDK uses.
        app.getSharedPreferences("garrevo_plus", Context.MODE_PRIVATE).edit()
                .putString("GARREVO_CONFIGURATION_LAST_SELECTED_ADDRESS", ad.baseUrl()).commit();
        network(true);
        // A bind to OpenVPNService is answered with the binder of a service built here, so the app
        // gets a working engine without the system starting one.
        Intent bind = new Intent(app, OpenVPNService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OpenVPNService.class),
                Robolectric.buildService(OpenVPNService.class, bind).create().get().onBind(bind));
    }

    @After
    public void stopThreads() {
        // Without the interrupt, the update thread keeps running into later tests.
        for (HomeActivity home : homes) {
            home.updateThread.interrupt();
        }
    }

    public void network(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi info is registered even when disconnected, so only the active network changes:
        // true makes Wi-Fi active, false leaves no active network.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(connected ? wifi : null);
        // Each NetworkInfo is given a type name by reflection, WIFI for Wi-Fi and MOBILE
        // otherwise, for code that reads getTypeName.
        for (NetworkInfo ni : cm.getAllNetworkInfo()) {
            ReflectionHelpers.setField(ni, "mTypeName", ni.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
    }

    /** Runs the main looper until no HTTP call has been running for 300 ms (at most 20 s). */
    public void settle() throws Exception {
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        // quiet counts 30 ms rounds with no HTTP thread, and a busy round resets it to 0; a call
        // seen in round 4 means rounds 5 to 14 must all be quiet before the loop ends.
        while (quiet < 10 && System.currentTimeMillis() < end) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
            quiet = httpBusy() ? 0 : quiet + 1;
        }
    }

    public boolean httpBusy() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Threads named this way carry OkHttp calls in flight.
            if (thread.getName().startsWith("OkHttp http")) {
                return true;
            }
        }
        return false;
    }

    public void idleFor(long ms) {
        // Advances the looper's clock by ms and runs every post due by then, with no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets UiUpdateThread post one UiUpdateTask and runs it. */
    public void ui() throws Exception {
        // Real sleep, because UiUpdateThread is a separate thread that must get time to post.
        Thread.sleep(700);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public Intent next() {
        // Each call removes one intent from the queue of started activities, or returns null when
        // it is empty.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Builds the activity the app started last, as the system would. */
    public <T extends Activity> ActivityController<T> started(Class<T> cls) {
        Intent intent = next();
        // Fails at once if the app started some other activity instead.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        // Registered so stopThreads interrupts its update thread.
        if (controller.get() instanceof HomeActivity) {
            homes.add((HomeActivity) controller.get());
        }
        return controller;
    }

    /** Launcher -> details and default config stored -> HomeActivity. */
    public ActivityController<HomeActivity> splash() throws Exception {
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The HomeActivity start happens only after the details requests have replied, so settle
        // must run before started reads it.
        settle();
        return home = started(HomeActivity.class);
    }

    /** Splash, then btn_connection; LaunchVPN reports CONNECTED and the timer ticks once. */
    public HomeActivity connect() throws Exception {
        HomeActivity home = splash().get();
        home.connectButton.performClick();
        started(LaunchVPN.class);
        // One second of looper time gives the connection timer its single tick.
        idleFor(1000);
        return home;
    }

    public Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    public void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    public int visibility(Dialog dialog, int id) {
        return dialog.findViewById(id).getVisibility();
    }

    public void replaceInData(String file, String from, String to) throws Exception {
        File f = new File(data, file);
        // Replaces every occurrence; when from is absent the file is rewritten unchanged, with no
        // error.
        Files.write(f.toPath(), new String(Files.readAllBytes(f.toPath()), "UTF-8").replace(from, to).getBytes("UTF-8"));
    }

    public static final int VISIBLE = View.VISIBLE, GONE = View.GONE;
}
