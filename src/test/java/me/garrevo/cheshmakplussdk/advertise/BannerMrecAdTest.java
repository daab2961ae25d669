/*
 * Checks banner and MREC ads. A banner picks the first usable entry in BANNER_SHOW_ORDER and puts
 * its web view on screen once the page's Garrevo bridge reports a load. An MREC takes the AdView
 * handed to it by the AdMob banner listener. Either ad ends with selectedNetwork "fld" and a
 * "failed" callback when its MXT timeout passes with nothing loaded.
 */
package me.garrevo.cheshmakplussdk.advertise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BannerMrecAdTest extends AdTestBase {

    @Test
    public void bannerLoadsByOrderAndMrecTakesTheAdMobBanner() {
        prefs.editor.putString("BANNER_SHOW_ORDER", "[{\"name\":\"xx\"},{\"name\":\"chsh\"}]")
                .putString("MREC_SHOW_ORDER", "[]").commit();
        GarrevoBannerAd banner = new GarrevoBannerAd(activity);
        banner.setCallback(calls);
        // "xx" is passed over at construction, so the banner has already settled on the second
        // entry, "chsh".
        assertEquals("chsh", banner.selectedNetwork);
        assertTrue(shadowOf(banner.webView).getLastLoadedUrl().endsWith("/ads/banner"));
        WebViewHandler js = (WebViewHandler) shadowOf(banner.webView).getJavascriptInterface("Garrevo");
        // The page's load report, called directly on the bridge registered with the web view.
        // After it, the web view is the banner's first child and is visible.
        js.onAdLoaded("{}");
        assertSame(banner.webView, banner.getChildAt(0));
        assertEquals(View.VISIBLE, banner.webView.getVisibility());

        // the AdMob path is driven through its own listener; nothing asks AdMob for an ad
        GarrevoMrecAd mrec = new GarrevoMrecAd(activity);
        mrec.setCallback(calls);
        AdMobProvider provider = new AdMobProvider();
        provider.listener = new MrecEventListener(mrec, null);
        AdView adView = new AdView(activity);
        // The listener places the AdView it was given into the MREC as its first child.
        new BannerAdListener(provider, mrec, adView).onAdLoaded();
        assertSame(adView, mrec.getChildAt(0));

        idle(4000); // both timeouts find their ad loaded
        assertEquals(Arrays.asList("loaded", "loaded"), calls.list);
    }

    @Test
    public void bannerAndMrecTimeOut() {
        // BANNER_MXT and MREC_MXT of 1000 ms set timeouts that idle(1000) reaches exactly. "chsh"
        // gets no bridge call here and "xx" offers no network, so neither ad loads before then.
        prefs.editor.putString("BANNER_SHOW_ORDER", "[{\"name\":\"chsh\"}]").putLong("BANNER_MXT", 1000L)
                .putString("MREC_SHOW_ORDER", "[{\"name\":\"xx\"}]").putLong("MREC_MXT", 1000L).commit();
        GarrevoBannerAd banner = new GarrevoBannerAd(activity);
        banner.setCallback(calls);
        GarrevoMrecAd mrec = new GarrevoMrecAd(activity);
        mrec.setCallback(calls);

        idle(1000);
        // When the timeout fires, selectedNetwork becomes "fld" and the caller gets "failed", once
        // per ad.
        assertEquals("fld", banner.selectedNetwork);
        assertEquals("fld", mrec.selectedNetwork);
        assertEquals(Arrays.asList("failed", "failed"), calls.list);
    }
}
