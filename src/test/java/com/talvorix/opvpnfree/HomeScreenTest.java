/*
 * Robolectric tests of the home screen. They cover the drawer opening and closing from the home
 * image, the intent each navigation item starts, the house ad block driven by the app_details
 * preferences, the update thread stopping on destroy, and the help screen finishing. Every test
 * reaches Home through the base class's splash(), which returns its controller, and reads each
 * started intent back through next().
 */
package com.talvorix.opvpnfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class HomeScreenTest extends AppTestBase {

    /** Runs the drawer's slide to its end, as drawing frames would. */
    public void slide(DrawerLayout drawer) {
        // Sixty steps of 16 ms give about one second of looper time, roughly sixty frames.
        // Robolectric draws no frames, so without the computeScroll calls the drawer's settle
        // animation never advances and it stays part way open.
        for (int i = 0; i < 60; i++) {
            idleFor(16);
            drawer.computeScroll();
        }
    }

    @Test
    public void drawerTogglesAndEachItemOpensItsTarget() throws Exception {
        HomeActivity home = splash().get();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // The same image both opens and closes the drawer. Each click is followed by slide()
        // because isDrawerOpen only reports open once the slide has finished.
        home.homeImage.performClick();
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        home.homeImage.performClick();
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        home.supportNav.performClick();
        // Support wraps its intent in a chooser. The assertion unwraps EXTRA_INTENT and compares
        // the part of its data URI after the scheme with the support_email string.
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(home.getString(R.string.support_email),
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getSchemeSpecificPart());
        home.shareNav.performClick();
        // Share is also wrapped in a chooser, so the SEND intent is read from EXTRA_INTENT before
        // its text is checked against the Play details path.
        Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.talvorix.opvpnfree"));

        // links and urls are parallel arrays: links[i] must open urls[i]. Reordering one array
        // without the other breaks the loop's assertions.
        View[] links = {home.rateNav, home.privacyNav, home.otherAppNav, home.telegramNav};
        String[] urls = {"https://play.google.com/store/apps/details?id=com.talvorix.opvpnfree", PolicyLinks.policyUrl,
                home.getString(R.string.other_app_link), home.getString(R.string.telegram_chanel)};
        for (int i = 0; i < links.length; i++) {
            links[i].performClick();
            Intent intent = next();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(urls[i], intent.getDataString());
        }
        // helpNav and helpLayout are two entries that both lead to HelpActivity, so classes
        // repeats that class at indexes 1 and 2.
        View[] screens = {home.settingNav, home.helpNav, home.helpLayout, home.mainServersNav};
        Class<?>[] classes = {SettingActivity.class, HelpActivity.class, HelpActivity.class, ServerActivity.class};
        for (int i = 0; i < screens.length; i++) {
            screens[i].performClick();
            assertEquals(classes[i].getName(), next().getComponent().getClassName());
        }
        home.aboutNav.performClick();
        assertEquals("Version 1.0", ((TextView) dialog().findViewById(R.id.dialog_version)).getText().toString());
    }

    @Test
    public void houseAdShowsOnlyWhenActiveAndItsButtonOpensTheLink() throws Exception {
        HomeActivity home = splash().get();
        // The expected title, description and button text come from the ad details stored during
        // the splash.
        assertEquals(VISIBLE, home.adContainer.getVisibility());
        assertEquals("OpVPN Pro", home.titleText.getText().toString());
        assertEquals("Faster servers, no ads.", home.descText.getText().toString());
        assertEquals("Get it", home.downloadButton.getText().toString());
        // The logo loads asynchronously. The loop polls up to 200 times at 20 ms, about 4 s, and
        // idles the looper each time so the posted image can land.
        for (int i = 0; i < 200 && home.adLogoImage.getDrawable() == null; i++) {
            Thread.sleep(20);
            idleFor(0);
        }
        assertNotNull(home.adLogoImage.getDrawable());
        home.downloadButton.performClick();
        assertEquals("https://www.example.com/opvpn-pro", next().getDataString());
        // The stored link is wrapped in double quotes, and the click yields it without them.
        // Because this value is written after onCreate, the result shows that the button reads the
        // link when clicked.
        app.getSharedPreferences("app_details", Context.MODE_PRIVATE).edit().putString("ad_button_link", "\"https://example.com/b\"").commit();
        home.downloadButton.performClick();
        assertEquals("https://example.com/b", next().getDataString());

        // Setting ad_active to "0" only affects a Home created afterwards. A new HomeActivity is
        // built and registered in homes alongside the one from splash().
        app.getSharedPreferences("app_details", Context.MODE_PRIVATE).edit().putString("ad_active", "0").commit();
        HomeActivity other = Robolectric.buildActivity(HomeActivity.class).setup().get();
        homes.add(other);
        assertEquals(GONE, other.adContainer.getVisibility());
    }

    @Test
    public void destroyingHomeEndsItsUpdateThread() throws Exception {
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
        homes.add(screen.get());
        screen.pause().stop().destroy();
        // join waits at most 2 s. If isAlive is still true after that, destroy did not end the
        // thread.
        screen.get().updateThread.join(2000);
        assertFalse(screen.get().updateThread.isAlive());
    }

    @Test
    public void helpGoesBackByItsButtonAndByBack() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // Both the on-screen back button and the system back must leave a fresh HelpActivity
        // finishing.
        help.findViewById(R.id.ll_faq_go_back).performClick();
        assertTrue(help.isFinishing());
        help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        help.onBackPressed();
        assertTrue(help.isFinishing());
    }
}
