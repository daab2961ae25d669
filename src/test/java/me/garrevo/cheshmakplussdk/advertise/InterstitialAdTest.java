/*
 * Checks the interstitial path. The ad builds its network list from INTERSTITIAL_SHOW_ORDER, loads
 * from the selected entry, hands over to the next entry when one fails, and shows at most once per
 * frequency-capping window. It also fails and then ignores late loads after its MXT timeout, and
 * rebuilds its list on refresh. Each test advances the main looper with idle to release delayed
 * loads and timeouts.
 */
package me.garrevo.cheshmakplussdk.advertise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest extends AdTestBase {

    @Test
    public void loadsByOrderWithPAndShowsWithinTheFrequencyCap() {
        // Entry "ch" has p 0 and is left out of networks, as the assertion below shows, while "is"
        // with p 1 stays. An INTERSTITIAL_FREQUENCY_CAPPING of 60000 ms puts both shows in this
        // test inside one window.
        prefs.editor.putString("INTERSTITIAL_SHOW_ORDER", "[{\"name\":\"ch\",\"p\":0},{\"name\":\"is\",\"p\":1}]")
                .putString("IRON_SOURCE_APP_KEY", "isKey")
                .putLong("INTERSTITIAL_FREQUENCY_CAPPING", 60000L).commit();
        GarrevoInterstitialAd ad = new GarrevoInterstitialAd(activity, calls);
        assertEquals(Arrays.asList("is"), ad.networks);
        assertFalse(ad.isLoaded());

        idle(3000); // IronSource loads loadDelay after its init
        assertTrue(ad.isLoaded());
        ad.show();
        idle(100); // closing asks IronSource for the next ad
        assertTrue(ad.isLoaded());
        // The ad is loaded, yet inside the 60000 ms window this show adds no "opened" or "closed",
        // and the stored show count stays at 1.
        ad.show(); // one show per capping window
        // The second "loaded" is the reload requested on close.
        assertEquals(Arrays.asList("loaded", "opened", "closed", "loaded"), calls.list);
        assertEquals(1, prefs.getLastInterstitialShowCount());
    }

    @Test
    public void unityReportsLoadedThenOpenedAndClosedOnShow() {
        prefs.editor.putString("INTERSTITIAL_SHOW_ORDER", "[{\"name\":\"un\",\"p\":1}]")
                .putString("UNITY_ADS_GAME_ID", "g").putString("UNITY_ADS_INTERSTITIAL_ID", "ints").commit();
        GarrevoInterstitialAd ad = new GarrevoInterstitialAd(activity, calls);

        // A short idle is enough for "un" to report "loaded".
        idle(100);
        assertEquals(Arrays.asList("loaded"), calls.list);
        ad.show();
        // "opened" and "closed" both arrive within show itself, with no looper idle in between.
        assertEquals(Arrays.asList("loaded", "opened", "closed"), calls.list);
    }

    @Test
    public void aRefreshLoadsFromTheNewOrderOnly() {
        prefs.editor.putString("INTERSTITIAL_SHOW_ORDER", "[{\"name\":\"is\"}]").putString("REWARDED_SHOW_ORDER", "[{\"name\":\"is\"}]")
                .putString("IRON_SOURCE_APP_KEY", "isKey").putString("UNITY_ADS_GAME_ID", "g").commit();
        GarrevoInterstitialAd interstitial = new GarrevoInterstitialAd(activity, calls);
        GarrevoRewardedAd rewarded = new GarrevoRewardedAd(activity, new Calls());
        // The orders change only after both ads exist, so only onRefresh can bring "un" into them.
        // Afterwards each list holds just the new entry, with nothing kept from the old "is"
        // order.
        prefs.editor.putString("INTERSTITIAL_SHOW_ORDER", "[{\"name\":\"un\"}]").putString("REWARDED_SHOW_ORDER", "[{\"name\":\"un\"}]").commit();
        interstitial.onRefresh();
        rewarded.onRefresh();
        assertEquals(Arrays.asList("un"), interstitial.networks);
        assertEquals("un", interstitial.selectedNetwork);
        assertEquals(Arrays.asList("un"), rewarded.networks);
        assertEquals("un", rewarded.currentNetwork);
    }

    @Test
    public void failingNetworksHandOverToTheNext() {
        // "xx" matches no network, "is" and "un" get empty keys, and "ch" gets an id and a
        // signature, so the first three fail in turn and "ch" loads.
        prefs.editor.putString("INTERSTITIAL_SHOW_ORDER",
                        "[{\"name\":\"xx\"},{\"name\":\"is\"},{\"name\":\"un\"},{\"name\":\"ch\"}]")
                .putString("IRON_SOURCE_APP_KEY", "").putString("UNITY_ADS_GAME_ID", "")
                .putString("CHARTBOOST_ADS_APP_ID", "cbId").putString("CHARTBOOST_ADS_APP_SIGNATURE", "cbSig").commit();
        GarrevoInterstitialAd ad = new GarrevoInterstitialAd(activity, calls);
        // "xx" is already passed over at construction; the hand-overs from "is" onwards happen
        // during the idle below.
        assertEquals("is", ad.selectedNetwork);

        idle(3000);
        assertEquals("ch", ad.selectedNetwork);
        assertTrue(ad.isLoaded());
        // A single "loaded": networks that fail and hand over to the next send the caller no
        // "failed".
        assertEquals(Arrays.asList("loaded"), calls.list);
        // Each network that failed leaves an event whose msg text the checks below look for.
        String events = events();
        assertTrue(events.contains("\"msg\":\"the network name is not available\""));
        assertTrue(events.contains("\"msg\":\"gameId is Empty\""));
    }

    @Test
    public void timeoutFailsTheAdAndALateLoadIsDropped() {
        // An INTERSTITIAL_MXT of 1000 ms is shorter than the delay before "is" loads (the first
        // test needed idle(3000)), so the timeout fires first.
        prefs.editor.putString("INTERSTITIAL_SHOW_ORDER", "[{\"name\":\"is\"}]")
                .putString("IRON_SOURCE_APP_KEY", "isKey").putLong("INTERSTITIAL_MXT", 1000L).commit();
        GarrevoInterstitialAd ad = new GarrevoInterstitialAd(activity, calls);

        idle(1000);
        assertEquals("fld", ad.selectedNetwork);
        // Lets the delayed load arrive after the timeout. It must neither mark the ad loaded nor
        // add a "loaded" callback.
        idle(3000);
        assertFalse(ad.isLoaded());
        assertEquals(Arrays.asList("failed"), calls.list);
    }
}
