/*
 * Checks that a rewarded ad reports loaded, opened, rewarded and closed in that order for "un" and
 * for "is". It also checks that an interstitial and a rewarded ad on "ch", made together, each get
 * their own callback sequence.
 */
package me.garrevo.cheshmakplussdk.advertise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardedAdTest extends AdTestBase {

    /**
     * Puts one network with p 1 in REWARDED_SHOW_ORDER and sets both UNITY_ADS_GAME_ID and
     * IRON_SOURCE_APP_KEY, so either network can start. It then loads for 100 ms and shows. It
     * returns the shared calls list, so each test calls it only once.
     */
    List<String> loadAndShow(String network) {
        prefs.editor.putString("REWARDED_SHOW_ORDER", "[{\"name\":\"" + network + "\",\"p\":1}]")
                .putString("UNITY_ADS_GAME_ID", "g").putString("IRON_SOURCE_APP_KEY", "isKey").commit();
        GarrevoRewardedAd ad = new GarrevoRewardedAd(activity, calls);
        idle(100);
        assertTrue(ad.isLoaded());
        ad.show();
        return calls.list;
    }

    @Test
    public void unityRewardsACompletedVideo() {
        assertEquals(Arrays.asList("loaded", "opened", "rewarded", "closed"), loadAndShow("un"));
    }

    @Test
    public void ironSourceRewardsTheCaller() {
        assertEquals(Arrays.asList("loaded", "opened", "rewarded", "closed"), loadAndShow("is"));
    }

    @Test
    public void chartboostInterstitialAndRewardedMadeTogetherEachGetTheirOwnCallbacks() {
        prefs.editor.putString("INTERSTITIAL_SHOW_ORDER", "[{\"name\":\"ch\"}]").putString("REWARDED_SHOW_ORDER", "[{\"name\":\"ch\"}]")
                .putString("CHARTBOOST_ADS_APP_ID", "cbId").putString("CHARTBOOST_ADS_APP_SIGNATURE", "cbSig").commit();
        // A separate recorder for the interstitial, so each list holds only what its own ad
        // received.
        Calls interstitialCalls = new Calls();
        GarrevoInterstitialAd interstitial = new GarrevoInterstitialAd(activity, interstitialCalls);
        GarrevoRewardedAd rewarded = new GarrevoRewardedAd(activity, calls);
        idle(100);
        interstitial.show();
        // The shows run back to back. A callback sent to the wrong ad would appear as a "rewarded"
        // in interstitialCalls or leave one missing from calls.
        rewarded.show();
        assertEquals(Arrays.asList("loaded", "opened", "closed"), interstitialCalls.list);
        assertEquals(Arrays.asList("loaded", "opened", "rewarded", "closed"), calls.list);
    }
}
