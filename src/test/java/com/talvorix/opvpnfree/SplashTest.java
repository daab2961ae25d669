/*
 * Robolectric tests of the WelcomeActivity splash. A normal start stores the default server and
 * the ad settings, then Home shows that server as ready. Without a network, the splash shows a
 * dialog whose retry relaunches the splash. When calls fail, the splash retries five times and
 * shows a reload layout. That layout is exercised for a failed details call, then for a failed
 * config download, then for success.
 */
package com.talvorix.opvpnfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

public class SplashTest extends AppTestBase {

    @Test
    public void splashStoresTheDetailsAndHomeShowsTheDefaultServer() throws Exception {
        // The splash saves the default server's id, city and its .ovpn config, base64-encoded,
        // under connection_data.
        HomeActivity home = splash().get();
        SharedPreferences server = app.getSharedPreferences("connection_data", Context.MODE_PRIVATE);
        assertEquals("1", server.getString("id", ""));
        assertEquals("Frankfurt", server.getString("city", ""));
        assertTrue(new String(Base64.decode(server.getString("file", ""), Base64.DEFAULT)).contains("remote 192.0.2.10 1194"));
        // A new AdConfigManager reads the same stored ad settings, including the garrevo native
        // type and the server banner id.
        AdConfigManager ads = new AdConfigManager(app);
        assertEquals("garrevo", ads.preferences.getString("native_main_type", ""));
        assertEquals("server-banner", ads.getBannerServerId());
        assertEquals("OpVPN Pro", app.getSharedPreferences("app_details", Context.MODE_PRIVATE).getString("ad_title", ""));
        assertTrue(welcome.isFinishing());
        // ui() lets Home fill its server name, flag and status views before they are checked.
        ui();
        assertEquals("Germany", home.serverNameText.getText().toString());
        assertEquals(R.drawable.ic_flag_germany, shadowOf(home.serverFlagImage.getDrawable()).getCreatedFromResId());
        assertEquals("The connection is ready", home.topMessageText.getText().toString());
        assertEquals("OFF", home.connectButton.getText().toString());
    }

    @Test
    public void withoutNetworkTheSplashShowsTheDialogAndRetryRelaunchesIt() throws Exception {
        // With the network off, the splash shows its dialog with mobile, Wi-Fi and retry buttons
        // instead of calling the API.
        network(false);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog dialog = dialog();
        assertTrue(dialog.isShowing());
        assertEquals(VISIBLE, visibility(dialog, R.id.bt_mobile));
        assertEquals(VISIBLE, visibility(dialog, R.id.bt_wifi));
        click(dialog, R.id.bt_retry);
        // Retry dismisses the dialog and starts WelcomeActivity again. retryCount staying 0 and no
        // further intent show that this instance made no calls.
        assertEquals(WelcomeActivity.class.getName(), next().getComponent().getClassName());
        assertFalse(dialog.isShowing());
        settle();
        assertEquals(0, welcome.retryCount);
        assertNull(next());
    }

    @Test
    public void failingCallsRetryFiveTimesThenTheReloadLayoutLoadsAgain() throws Exception {
        // Two files are moved aside: the server details and the default server's config, 11.ovpn.
        File details = new File(data, "singleapi.json"), detailsAside = new File(data, "singleapi.off");
        File config = new File(data, "ovpn/11.ovpn"), configAside = new File(data, "ovpn/11.off");
        WelcomeActivity welcome;
        try {
            assertTrue(details.renameTo(detailsAside));
            welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            settle();
            assertEquals(5, welcome.retryCount);
            assertEquals(VISIBLE, welcome.reloadLayout.getVisibility());
            // The status text joins a fixed heading with the HTTP reason of the failed call.
            assertEquals("OOPS WE HAVE A PROBLEM Not Found", welcome.statusView.getText().toString());

            // The details load but the default server's config does not (ConfigFileCallback).
            assertTrue(detailsAside.renameTo(details) && config.renameTo(configAside));
            welcome.reloadLayout.performClick();
            assertEquals(GONE, welcome.reloadLayout.getVisibility());
            settle();
            // The second load fails on the config, retries five times and shows reload again. No
            // file is stored and no Home is started.
            assertEquals(5, welcome.retryCount);
            assertEquals(VISIBLE, welcome.reloadLayout.getVisibility());
            assertFalse(app.getSharedPreferences("connection_data", Context.MODE_PRIVATE).contains("file"));
            assertNull(next());
        } finally {
            // Restores both files whether or not the assertions passed.
            detailsAside.renameTo(details);
            configAside.renameTo(config);
        }
        // With both files back, reload reaches Home and sets both AppState flags.
        welcome.reloadLayout.performClick();
        settle();
        assertEquals(HomeActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(AppState.notifyLaunched && AppState.adsEnabled);
    }
}
