/*
 * Robolectric tests of the VPN flow seen from Home. They read App.connectionState, App.vpnStarted
 * and VpnStatus.lastState as static state. Covered cases: a connect and its usage counters, the
 * rating dialog's three buttons, a config without a remote line, no chosen server, the disconnect
 * dialog, TestActivity's disconnect flag, the auto-connect switch, and the no-network dialog.
 */
package com.talvorix.opvpnfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import com.google.android.material.switchmaterial.SwitchMaterial;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.core.App;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;

public class VpnTest extends AppTestBase {

    @Test
    public void connectShowsConnectedCountsAndAsksForARatingOnce() throws Exception {
        // Connecting counts once in total_connections and once under the key prefixed with
        // home.todayDate.
        HomeActivity home = connect();
        SharedPreferences usage = app.getSharedPreferences("daily_usage", Context.MODE_PRIVATE);
        assertEquals(1, usage.getLong("total_connections", 0));
        assertEquals(1, usage.getLong(home.todayDate + "_connections", 0));
        // After 5 s and a UI tick Home shows the connected city and ON. Exactly one dialog, the
        // rating dialog, is showing.
        idleFor(5000);
        ui();
        assertEquals("Connected Frankfurt", home.topMessageText.getText().toString());
        assertEquals("ON", home.connectButton.getText().toString());
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        SharedPreferences settings = app.getSharedPreferences("settings_data", Context.MODE_PRIVATE);
        Dialog rate = dialog();
        // Later only dismisses and leaves rate at "false". OK opens the store page and stores
        // "true". No also stores "true", so the dialog is not offered again.
        click(rate, R.id.bt_later);
        assertFalse(rate.isShowing());
        assertEquals("false", settings.getString("rate", "false"));
        click(rate, R.id.bt_ok);
        assertEquals("https://play.google.com/store/apps/details?id=com.talvorix.opvpnfree", next().getDataString());
        assertEquals("true", settings.getString("rate", ""));
        settings.edit().putString("rate", "false").commit();
        rate.show();
        click(rate, R.id.bt_no);
        assertFalse(rate.isShowing());
        assertEquals("true", settings.getString("rate", ""));
    }

    @Test
    public void aConfigWithoutRemoteStartsNothingAndTheWatchdogGivesUp() throws Exception {
        HomeActivity home = splash().get();
        // A base64 config with no remote line starts no activity, yet the state becomes 1 and
        // vpnStarted is set. Idling 31 s of looper time lets the watchdog reset both.
        app.getSharedPreferences("connection_data", Context.MODE_PRIVATE).edit()
                .putString("file", Base64.encodeToString("client\ndev tun\n".getBytes(), Base64.DEFAULT)).commit();
        home.connectButton.performClick();
        assertNull(next());
        assertEquals(1, App.connectionState);
        assertTrue(App.vpnStarted);
        idleFor(31000);
        assertEquals(0, App.connectionState);
        assertFalse(App.vpnStarted);
    }

    @Test
    public void withNoServerChosenConnectOpensTheServerList() throws Exception {
        HomeActivity home = splash().get();
        // Without file_id no server counts as chosen, so connect opens the server list and the
        // state stays 0.
        app.getSharedPreferences("connection_data", Context.MODE_PRIVATE).edit().remove("file_id").commit();
        home.connectButton.performClick();
        assertEquals(ServerActivity.class.getName(), next().getComponent().getClassName());
        assertEquals(0, App.connectionState);
    }

    @Test
    public void disconnectStopsOnOkAndKeepsTheConnectionOnCancel() throws Exception {
        // With rate already "true" no rating dialog appears, so the only dialog after connecting
        // is the disconnect one.
        app.getSharedPreferences("settings_data", Context.MODE_PRIVATE).edit().putString("rate", "true").commit();
        HomeActivity home = connect();
        home.connectButton.performClick();
        Dialog close = dialog();
        assertEquals(VISIBLE, visibility(close, R.id.bt_ok));
        assertEquals(GONE, visibility(close, R.id.progressBar));
        // No only dismisses the dialog; the state stays 2.
        click(close, R.id.bt_no);
        assertFalse(close.isShowing());
        assertEquals(2, App.connectionState);

        home.connectButton.performClick();
        close = dialog();
        // OK stops the VPN, marks it as stopped by the user, removes the profile named after
        // Build.MODEL and resets connection_time to "0".
        click(close, R.id.bt_ok);
        assertFalse(close.isShowing());
        assertEquals("NOPROCESS", VpnStatus.lastState);
        assertEquals(0, App.connectionState);
        assertFalse(App.vpnStarted);
        assertTrue(OpenVPNService.stoppedByUser);
        assertNull(ProfileManager.getInstance(app).getProfileByName(Build.MODEL));
        assertEquals("0", app.getSharedPreferences("settings_data", Context.MODE_PRIVATE).getString("connection_time", ""));
        ui();
        assertEquals("The connection is ready", home.topMessageText.getText().toString());
    }

    @Test
    public void testActivityFlagOpensTheCloseDialogAndHomeReopensTheSplash() throws Exception {
        // Starting TestActivity leads to Home with the disconnect dialog showing. Reading
        // DISCCONNECT with a default of true and getting false shows it was written as false.
        Robolectric.buildActivity(TestActivity.class).setup();
        started(HomeActivity.class);
        assertEquals(VISIBLE, visibility(dialog(), R.id.del_title_txt));
        assertFalse(app.getSharedPreferences("app_details", Context.MODE_PRIVATE).getBoolean("DISCCONNECT", true));
        // No splash ran in this process, so Home opens it again.
        assertEquals(WelcomeActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void autoConnectIsStoredByTheSwitchAndConnectsOnResumeOnce() throws Exception {
        // The switch is stored through AdConfigManager, so a Home reached after the splash starts
        // LaunchVPN by itself.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SwitchMaterial autoConnect = setting.findViewById(R.id.auto_connect);
        autoConnect.performClick();
        assertTrue(new AdConfigManager(app).getAutoConnect());
        ActivityController<HomeActivity> home = splash();
        started(LaunchVPN.class);
        assertEquals(2, App.connectionState);
        idleFor(100);
        home.get().stopVpn();
        assertEquals("NOPROCESS", VpnStatus.lastState);
        // After stopVpn, pausing and resuming Home starts nothing, so auto-connect fires only
        // once. A second click turns the setting off.
        home.pause().resume();
        assertNull(next());
        autoConnect.performClick();
        assertFalse(new AdConfigManager(app).getAutoConnect());
    }

    @Test
    public void withoutNetworkHomeOffersTheSettingsAndRetryRestartsHome() throws Exception {
        HomeActivity home = splash().get();
        // The network goes away after Home has loaded, so the connect click shows the no-network
        // dialog instead of connecting.
        network(false);
        home.connectButton.performClick();
        Dialog dialog = dialog();
        click(dialog, R.id.bt_mobile);
        Intent intent = next();
        assertEquals(Settings.ACTION_NETWORK_OPERATOR_SETTINGS, intent.getAction());
        // The mobile button opens the operator settings with FLAG_ACTIVITY_NEW_TASK set. Wi-Fi
        // opens the Wi-Fi settings, and retry restarts Home without starting the VPN.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        click(dialog, R.id.bt_wifi);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, next().getAction());
        click(dialog, R.id.bt_retry);
        assertEquals(HomeActivity.class.getName(), next().getComponent().getClassName());
        assertFalse(dialog.isShowing());
        assertFalse(App.vpnStarted);
    }
}
