/*
 * Drives a "chsh" interstitial through the JavaScript bridge its web page reaches as "Garrevo". It
 * covers load, show and close through a dialog, event and click logging, opening an offer URL, and
 * an alert raised from a non-main thread. It also covers package and carrier queries and parallel
 * URL loads checked against a local HttpServer. Each bridge method is called directly on the
 * WebViewHandler registered with the web view.
 */
package me.garrevo.cheshmakplussdk.advertise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebAdTest extends AdTestBase {

    @Test
    public void pageCallsReachTheAdAndTheSdk() throws Exception {
        prefs.editor.putString("INTERSTITIAL_SHOW_ORDER", "[{\"name\":\"chsh\"}]").commit();
        GarrevoInterstitialAd ad = new GarrevoInterstitialAd(activity, calls);
        InterstitialWebView page = ad.garrevoAd.webView;
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/ads/interstitial"));
        WebViewHandler js = (WebViewHandler) shadowOf(page).getJavascriptInterface("Garrevo");

        js.onAdLoaded("{}");
        assertTrue(ad.isLoaded());
        ad.show();
        // The ad keeps the dialog it showed in previousDialog. js.close dismisses it, but its
        // cancel reaches the ad only when the looper runs.
        AlertDialog shown = ad.garrevoAd.previousDialog;
        assertTrue(shown.isShowing());
        js.close();
        idle(0); // the dialog reports its cancel through the looper
        assertFalse(shown.isShowing());
        assertEquals(Arrays.asList("loaded", "opened", "closed"), calls.list);

        // sendEvent stores an event with the given nm and the parsed data as d, while clicked
        // stores one under nm "clc".
        js.sendEvent("imp", "{\"k\":1}");
        js.clicked("{\"k\":2}");
        String events = events();
        assertTrue(events.contains("\"nm\":\"imp\",\"d\":{\"k\":1}"));
        assertTrue(events.contains("\"nm\":\"clc\",\"d\":{\"k\":2}"));

        // The loopback URL is only a value here: action starts an ACTION_VIEW intent for it, which
        // Robolectric records instead of opening.
        js.action("{\"url\":\"http://127.0.0.1:9/offer\"}");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1:9/offer", view.getDataString());

        // the page calls in on the bridge's own thread
        Thread bridge = new Thread(new Runnable() {
            @Override
            public void run() {
                js.alert("hello");
            }
        });
        bridge.start();
        bridge.join();
        // The alert's dialog appears only after the main looper runs; the check asks for a showing
        // dialog other than the closed interstitial one.
        idle(0);
        assertTrue(ShadowDialog.getLatestDialog() != shown && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(js.isPackageInstalled(app.getPackageName()));
        assertFalse(js.isPackageInstalled("no.such.app"));
        assertEquals("", js.getCarrierName());

        // Synchronized because the server's handler thread adds to it while the test thread reads
        // it.
        final List<String> hits = Collections.synchronizedList(new ArrayList<String>());
        // Port 0 lets the system pick a free port, which is read back below to build the URLs.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                hits.add(exchange.getRequestURI().getPath());
                // 204 with a length of -1 sends no body, so each request ends at once.
                exchange.sendResponseHeaders(204, -1);
                exchange.close();
            }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // The argument is a JSON array of URLs. The assertion follows with no wait, so both
            // requests have to be done when loadInParallel returns, and the test expects /a to
            // arrive before /b.
            js.loadInParallel("[\"" + base + "/a\",\"" + base + "/b\"]");
            assertEquals(Arrays.asList("/a", "/b"), hits);
        } finally {
            // Stopping in finally frees the port even when the assertion fails.
            server.stop(0);
        }
    }
}
