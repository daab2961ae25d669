/*
 * Checks RemoteConfig under Robolectric in two ways. One test stores a full PLUS_CONFIG JSON,
 * applies it, and reads every section back from the preferences. The other tests check how unit
 * ids are picked from JSON lists, using the device's network operator name and a Token. Each test
 * starts from a fresh StoragePrefs and fresh GarrevoPlus statics. The carrier helper sets the
 * operator name the pickers are expected to read.
 */
package me.garrevo.cheshmakplussdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.garrevo.cheshmakplussdk.advertise.GarrevoNativeBannerAd.Token;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    Application app;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clearing these statics makes getOrCreate build a new StoragePrefs on this application,
        // so no test sees an instance or static context left by another.
        StoragePrefs.instance = null;
        GarrevoPlus.applicationContext = null;
        GarrevoPlus.testMode = false;
        prefs = StoragePrefs.getOrCreate(app).preferences;
    }

    /**
     * Sets the operator name that Robolectric's TelephonyManager reports; the carrier-based
     * pickers below depend on it.
     */
    void carrier(String name) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName(name);
    }

    @Test
    public void applyStoresEachSectionAndClearsOldKeys() {
        // A stale IronSource key is written first. The config has no IronSource section, so the
        // test expects applyRemoteConfig to blank that key rather than leave "old".
        StoragePrefs.instance.editor.putString("IRON_SOURCE_APP_KEY", "old")
                .putString("PLUS_CONFIG", "{\"gdpr\":{\"a\":false,\"pub\":[\"p1\"],\"pa\":\"http://127.0.0.1/p\"},"
                        + "\"db\":true,\"bgc\":false,\"lg\":{\"e\":true,\"l\":\"d\",\"u\":\"http://127.0.0.1:1/v1/log\"},"
                        + "\"networks\":{\"gads\":{\"acs\":[{\"a\":\"ga\",\"nb\":[{\"id\":\"n1\"}],\"in\":[{\"id\":\"i1\"}]}]},"
                        + "\"un\":{\"acs\":[{\"gId\":\"g\",\"in\":{\"pid\":\"i2\"}}]},\"ch\":{\"acs\":[{\"appId\":\"c\",\"appS\":\"s\"}]}},"
                        + "\"types\":{\"in\":{\"fqc\":{\"p\":30,\"c\":2},\"dl\":8,\"order\":[{\"name\":\"un\"}]},"
                        + "\"bn\":{\"mxt\":3},\"rw\":{\"mxt\":7},\"mr\":{},\"nb\":{\"type\":\"wf\"}},"
                        + "\"event\":{\"events\":[]}}").commit();
        RemoteConfig.applyRemoteConfig();

        assertFalse(prefs.getBoolean("GDPR_ENABLE", true));
        // List values such as pub are kept as their JSON text rather than being parsed.
        assertEquals("[\"p1\"]", RemoteConfig.getGdprPublisherId());
        assertEquals("http://127.0.0.1/p", prefs.getString("GDPR_PRIVACY_ADDRESS", ""));
        assertEquals(true, prefs.getBoolean("GARREVO_PLUS_DB_ENABLE", false));
        assertFalse(prefs.getBoolean("GARREVO_BACKGROUND_CHECK_ENABLE", true));
        assertEquals("http://127.0.0.1:1/v1/log", RemoteConfig.getLogServerAddress());
        assertEquals("ga", StoragePrefs.instance.getGoogleAdsAppId());
        assertEquals("[{\"id\":\"n1\"}]", StoragePrefs.instance.getGoogleAdsNativeUnitId());
        assertEquals("g", StoragePrefs.instance.getUnityAdsGameId());
        assertEquals("i2", RemoteConfig.getUnityInterstitialId());
        assertEquals("c", StoragePrefs.instance.getChartboostAppId());
        assertEquals("s", prefs.getString("CHARTBOOST_ADS_APP_SIGNATURE", ""));
        assertEquals("", StoragePrefs.instance.getIronSourceAppKey());
        // fqc.p of 30 comes back as 30000 and dl of 8 as 8000, so those values are scaled by 1000.
        // The bn and rw mxt values (3 and 7) are stored as given.
        assertEquals(30000L, RemoteConfig.getInterstitialFrequencyCapping());
        assertEquals(2, prefs.getInt("INTERSTITIAL_FREQUENCY_CAPPING_COUNT", 1));
        assertEquals(8000L, RemoteConfig.getTimeLimitToLoadAds());
        // The in section gives no mxt and mr is an empty object, so 5000 and 2000 are the values
        // used when nothing is configured.
        assertEquals(5000L, prefs.getLong("INTERSTITIAL_MXT", 0));
        assertEquals("[{\"name\":\"un\"}]", RemoteConfig.getInterstitialShowOrder());
        assertEquals(3L, prefs.getLong("BANNER_MXT", 0));
        assertEquals(7L, prefs.getLong("REWARDED_MXT", 0));
        assertEquals(2000L, prefs.getLong("MREC_MXT", 0));
        assertEquals("wf", prefs.getString("NATIVE_SHOW_TYPE", ""));
        assertEquals("{\"events\":[]}", prefs.getString("EVENTS_TYPE", ""));
    }

    @Test
    public void pickUnitIdsByCarrierAndToken() {
        String two = "[{\"id\":\"a\",\"cr\":\"ir\",\"name\":\"a\"},{\"id\":\"b\",\"cr\":\"mci\",\"name\":\"b\"}]";
        // With no operator name: an empty list string gives an empty id and an empty array gives
        // an error. A single entry gives its id whatever its cr. Two entries fail because neither
        // can be chosen by carrier.
        carrier("");
        assertEquals("", RemoteConfig.pickUnitIdForCarrier("", app));
        assertEquals("error:unit id 0", RemoteConfig.pickUnitIdForCarrier("[]", app));
        assertEquals("x", RemoteConfig.pickUnitIdForCarrier("[{\"id\":\"x\",\"cr\":\"mci\"}]", app));
        assertEquals("error:carrier not available", RemoteConfig.pickUnitIdForCarrier(two, app));

        // pickUnitId reads its list from GOOGLE_ADS_NATIVE_UNIT_ID. Even with a token, it fails
        // first on the unknown carrier.
        StoragePrefs.instance.editor.putString("GOOGLE_ADS_NATIVE_UNIT_ID", two).commit();
        assertEquals("error:carrier not available", RemoteConfig.pickUnitId(app, Token.B));
        // Once the operator is MCI, the entry with cr mci wins, both with a null token and with
        // Token.B. Token.C matches no entry's name and yields the tkn err error naming the token.
        carrier("MCI");
        assertEquals("b", RemoteConfig.pickUnitIdForCarrier(two, app));
        assertEquals("b", RemoteConfig.pickUnitId(app, null));
        assertEquals("b", RemoteConfig.pickUnitId(app, Token.B));
        assertEquals("error:tkn err: C", RemoteConfig.pickUnitId(app, Token.C));
    }

    @Test
    public void pickersTakeOnlyTheEntriesThatMatch() {
        carrier("MCI");
        StoragePrefs.instance.editor.putString("GOOGLE_ADS_NATIVE_UNIT_ID",
                "[{\"id\":\"A\",\"name\":\"A\"},{\"id\":\"a\",\"name\":\"a\"},{\"id\":\"c\",\"name\":\"c\"}]").commit();
        // Repeating the same calls means that if picks vary between calls, a pick of the
        // non-matching carrier entry or of entry c would surface within 20 rounds.
        for (int i = 0; i < 20; i++) {
            assertEquals("mci", RemoteConfig.pickUnitIdForCarrier("[{\"id\":\"mci\",\"cr\":\"mci\"},{\"id\":\"ir\",\"cr\":\"ir\"}]", app));
            assertNotEquals("c", RemoteConfig.pickUnitId(app, Token.A));
        }
    }

    @Test
    public void resolveCarrierCodeMapsNames() {
        // Expected mappings: a single known name maps to its code whatever the second argument is.
        // In a comma list, the code given as the second argument is kept when the list contains
        // it; otherwise the first known name decides. An unknown name gives an empty string.
        assertEquals("mci", RemoteConfig.resolveCarrierCode("IR-TCI", "ir"));
        assertEquals("ir", RemoteConfig.resolveCarrierCode("Irancell,null", "mci"));
        assertEquals("mci", RemoteConfig.resolveCarrierCode("Irancell,IR-MCI", "mci"));
        assertEquals("", RemoteConfig.resolveCarrierCode("Other", "ir"));
    }
}
