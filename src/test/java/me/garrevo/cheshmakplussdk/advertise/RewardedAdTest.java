package me.garrevo.cheshmakplussdk.advertise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RewardedAdTest extends AdTestBase {

    @Test
    public void loadsAndShowsThroughChartboost() {
        prefs.editor.putString("REWARDED_SHOW_ORDER", "[{\"name\":\"ch\"}]")
                .putString("CHARTBOOST_ADS_APP_ID", "cbId").putString("CHARTBOOST_ADS_APP_SIGNATURE", "cbSig").commit();
        GarrevoRewardedAd ad = new GarrevoRewardedAd(activity, calls);

        idle(100);
        assertTrue(ad.isLoaded());
        ad.show();
        assertEquals(Arrays.asList("loaded", "opened", "rewarded", "closed"), calls.list);
    }
}
