/*
 * End-to-end tests that the garrevo SDK's ads reach the app's screens. A slot's type in the API
 * details file is switched to "garrevo", and the app is walked from splash through home, connect
 * and the close dialog. Each step checks what the SDK registered or what UnityAds last showed. The
 * last test calls the AdMob listeners directly on inflated views.
 */
package com.talvorix.opvpnfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdRequest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

import com.unity3d.ads.UnityAds;

import de.blinkt.openvpn.LaunchVPN;
import me.garrevo.cheshmakplussdk.advertise.GarrevoBannerAd;
import me.garrevo.cheshmakplussdk.advertise.GarrevoNativeBannerAd;
import me.garrevo.cheshmakplussdk.core.RefreshAds;
import me.garrevo.cheshmakplussdk.core.RefreshCallback;

public class AdSlotsTest extends AppTestBase {

    /** The SDK's native ad registered for the given container, or null. */
    public GarrevoNativeBannerAd nativeAdIn(ViewGroup container) {
        // Matching by container identity (==) tells apart the ads of different slots, such as the
        // home ad and the close-dialog ad.
        for (RefreshCallback callback : RefreshAds.callbacks) {
            if (callback instanceof GarrevoNativeBannerAd && ((GarrevoNativeBannerAd) callback).nativeAdContainer == container) {
                return (GarrevoNativeBannerAd) callback;
            }
        }
        return null;
    }

    @Test
    public void garrevoSlotsReachTheAdSdk() throws Exception {
        File details = new File(data, "singleapi.json");
        // The file is saved first and written back in finally, because data is the shared temp
        // copy that later tests also read.
        byte[] original = Files.readAllBytes(details.toPath());
        try {
            // The search text must match the file exactly, or replace changes nothing and the test
            // runs with the default types.
            replaceInData("singleapi.json", "\"interstitial_main_type_c\": \"\"", "\"interstitial_main_type_c\": \"garrevo\"");
            replaceInData("singleapi.json", "\"interstitial_main_type\": \"\"", "\"interstitial_main_type\": \"garrevo\"");
            replaceInData("singleapi.json", "\"native_close_dialog_type\": \"\"", "\"native_close_dialog_type\": \"garrevo\"");
            app.getSharedPreferences("settings_data", Context.MODE_PRIVATE).edit().putString("rate", "true").commit();
            splash();
        } finally {
            // Restored only after splash has fetched the edited details, so the app keeps the
            // garrevo types for the rest of this test.
            Files.write(details.toPath(), original);
        }
        HomeActivity home = this.home.get();
        assertTrue(nativeAdIn(home.garrevoAdContainer) != null);
        // The stand-in config orders Unity first: the SDK's interstitial is ready once Unity is.
        idleFor(1000);
        // Cleared so the assertion sees only what this click shows.
        UnityAds.lastShown = null;
        home.connectButton.performClick();
        assertEquals("ints", UnityAds.lastShown);
        // The connect flow goes on to LaunchVPN after the ad; building it lets the connection
        // proceed.
        started(LaunchVPN.class);
        idleFor(1000);

        // The second click, now connected, brings up the close dialog.
        home.connectButton.performClick();
        Dialog close = dialog();
        GarrevoNativeBannerAd closeAd = nativeAdIn(close.findViewById(R.id.closeGarrevoNative));
        assertTrue(closeAd.callback instanceof NativeBannerListener);
        // Nine seconds of looper time lets the native ad settle, after which the listener must
        // reveal the OK button and title and hide the progress bar.
        idleFor(9000);
        assertEquals(VISIBLE, visibility(close, R.id.bt_ok));
        assertEquals(VISIBLE, visibility(close, R.id.del_title_txt));
        assertEquals(GONE, visibility(close, R.id.progressBar));
        UnityAds.lastShown = null;
        // Pressing OK must show the interstitial within 600 ms of looper time.
        click(close, R.id.bt_ok);
        idleFor(600);
        assertEquals("ints", UnityAds.lastShown);

        ServerActivity servers = Robolectric.buildActivity(ServerActivity.class).setup().get();
        GarrevoBannerAd banner = servers.findViewById(R.id.garrevo_banner);
        assertTrue(banner.getBannerCallback() instanceof BannerAdCallback);
        // Calling onAdLoaded by hand checks that the app's BannerAdCallback makes the banner
        // visible.
        banner.getBannerCallback().onAdLoaded();
        assertEquals(VISIBLE, banner.getVisibility());
        // Lets HTTP calls started here finish before the next test.
        settle();
    }

    @Test
    public void garrevoSplashAdEndsInHome() throws Exception {
        // Only the splash slot is switched, and finally switches it back because the data copy is
        // shared.
        replaceInData("singleapi.json", "\"interstitial_splash_type\": \"\"", "\"interstitial_splash_type\": \"garrevo\"");
        try {
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            settle();
            // the SDK's interstitial loads through Unity, shows and closes, well before the 8 s timer
            idleFor(1000);
            assertTrue(welcome.adLoaded);
            assertEquals(HomeActivity.class.getName(), next().getComponent().getClassName());
            assertTrue(welcome.isFinishing());
        } finally {
            replaceInData("singleapi.json", "\"interstitial_splash_type\": \"garrevo\"", "\"interstitial_splash_type\": \"\"");
        }
    }

    @Test
    public void admobListenersRevealTheCloseDialogAndLeaveTheSplash() {
        // Built directly, with no splash and no stored details.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Added so stopThreads interrupts this activity's update thread.
        homes.add(home);
        View layout = LayoutInflater.from(home).inflate(R.layout.dialog_close, null);
        TemplateView template = layout.findViewById(R.id.closeAdmobNative);
        TextView title = layout.findViewById(R.id.del_title_txt);
        AppCompatButton ok = layout.findViewById(R.id.bt_ok);
        ProgressBar progress = layout.findViewById(R.id.progressBar);
        NativeAdListener listener = new NativeAdListener(home, template, title, ok,
                layout.findViewById(R.id.bt_no), progress);
        // A no-fill failure must still let the user leave: OK and title shown, progress and
        // template hidden.
        listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        assertEquals(VISIBLE, ok.getVisibility());
        assertEquals(VISIBLE, title.getVisibility());
        assertEquals(GONE, progress.getVisibility());
        assertEquals(GONE, template.getVisibility());
        listener.onAdLoaded();
        assertEquals(VISIBLE, template.getVisibility());

        // next() first takes one earlier start off the queue, so the next() below reads the start
        // caused by the click.
        network(false);
        next();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // A click on the splash ad must move on to HomeActivity and finish the splash.
        new WelcomeAdListener(welcome).onAdClicked();
        assertEquals(HomeActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }
}
