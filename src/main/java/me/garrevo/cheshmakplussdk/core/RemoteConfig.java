/*
 * Stores a downloaded ad configuration in shared preferences and reads it back for the ad code.
 * applyRemoteConfig removes every key it owns, parses the stored plus config and writes it one
 * section at a time. It hands each network's account list to an apply*Config method, which keeps
 * the stored account if that account is still listed and otherwise takes a random one. The getters
 * read those keys with defaults, and several return fixed values when GarrevoPlus.isTestMode() is
 * true. pickUnitId and pickUnitIdForCarrier choose a unit id at random from the JSON entries that
 * match the device carrier, as mapped by resolveCarrierCode. Each direct preference read and each
 * write synchronizes on StoragePrefs.instance.
 */
package me.garrevo.cheshmakplussdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import me.garrevo.cheshmakplussdk.advertise.AdManager;
import me.garrevo.cheshmakplussdk.advertise.GarrevoNativeBannerAd;
import me.garrevo.cheshmakplussdk.core.utils.CarrierInfo;

/**
 * Has only static members and no fields; all state lives in the StoragePrefs preferences.
 */
public final class RemoteConfig {

    /**
     * Returns the endpoint applyRemoteConfig writes from the "lg" section's "u" field, or the
     * built-in default when the config gave none.
     */
    public static String getLogServerAddress() {
        StoragePrefs storagePrefs = StoragePrefs.instance;
        // Holding the shared instance lock keeps this read from running while applyRemoteConfig's
        // removal block, which holds the same lock, is clearing keys.
        synchronized (StoragePrefs.instance) {
            return storagePrefs.preferences.getString("PLUS_LOG_SERVER_ADDRESS", "https://log.adsdk.example/v1/log");
        }
    }

    /**
     * Returns the GDPR "pub" array as JSON text, the form applyRemoteConfig stores, or "" when the
     * config had no "pub" field.
     */
    public static String getGdprPublisherId() {
        StoragePrefs storagePrefs = StoragePrefs.instance;
        synchronized (StoragePrefs.instance) {
            return storagePrefs.preferences.getString("GDPR_PUBLISHE_ID", "");
        }
    }

    /**
     * Returns JSON array text of status codes. No method in this class writes this key, and
     * applyRemoteConfig does not remove it, so the default list applies unless some other writer
     * sets it.
     */
    public static String getRetryStatusCodes() {
        StoragePrefs storagePrefs = StoragePrefs.instance;
        synchronized (StoragePrefs.instance) {
            return storagePrefs.preferences.getString("GARREVO_RETRY_STATUS_CODES", "[408, 429, 502, 503, 504]");
        }
    }

    /**
     * Returns null when no hash is stored. applyRemoteConfig does not clear this key, so it
     * survives a reapply of the config.
     */
    public static String getConfigHash() {
        StoragePrefs storagePrefs = StoragePrefs.instance;
        synchronized (StoragePrefs.instance) {
            return storagePrefs.preferences.getString("CONFIG_HASH", null);
        }
    }

    /**
     * Picks one native unit id for the token from the stored JSON array, whose entries carry "id",
     * "name" and an optional "cr" carrier code that defaults to "all". A null token hands off to
     * pickUnitIdForCarrier, which ignores "name". Returns "" when the stored string is empty or
     * cannot be parsed, and an "error:" string when nothing matches.
     */
    public final static String pickUnitId(Context context, GarrevoNativeBannerAd.Token adToken) {

        if (adToken == null) {
            return pickUnitIdForCarrier(
                    StoragePrefs.instance.getGoogleAdsNativeUnitId(),
                    context);
        }

        String unitId = "";
        String unitIds = StoragePrefs.instance.getGoogleAdsNativeUnitId();
        List<String> matchingIds = new ArrayList<>();
        try {
            // An empty string skips all parsing and returns "", not an error code.
            if (!unitIds.equals("")) {
                JSONArray jsonArray = new JSONArray(unitIds);
                boolean foundCarrier = false;
                boolean foundTokenSize = false;
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each element must be a JSON object for this cast to succeed.
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    String id = jsonObject.optString("id", "");
                    String tokenSize = jsonObject.optString("name", "");
                    String crString = jsonObject.optString("cr", "all");
                    // An entry matches on carrier when its code is "all" or equals the resolved
                    // code. The device's carrier name is looked up again for every entry.
                    boolean carrierMatches = "all".equals(crString) || crString.equals(
                            resolveCarrierCode(
                                    CarrierInfo.getCarrierName(context),
                                    crString));
                    // The found flags record whether any entry matched on one test alone, so that
                    // a failure can be explained below.
                    foundCarrier |= carrierMatches;
                    // Names are compared case-insensitively with the token's name(), so a "Large"
                    // entry matches a token whose name() is "LARGE".
                    boolean tokenSizeMatches = tokenSize.toLowerCase().equals(adToken.name().toLowerCase());
                    foundTokenSize |= tokenSizeMatches;
                    if (carrierMatches && tokenSizeMatches) {
                        matchingIds.add(id);
                    }
                }

                // The error codes are checked in priority order. Example: entries {cr "mci", name
                // "A"} and {cr "ir", name "B"}, on a device that resolves to "mci" with token B.
                // Both flags end up set, yet no single entry matches, so the result is the bare
                // "error:".
                if (matchingIds.size() == 0) {
                    if (jsonArray.length() == 0) {
                        unitId = "error:unit id 0";
                    } else if (!foundCarrier) {
                        unitId = "error:carrier not available";
                    } else if (!foundTokenSize) {
                        unitId = "error:tkn err: " + adToken.name();
                    } else unitId = "error:";
                } else {
                    int random = 0;
                    try {
                        // matchingIds is non-empty here, so the bound is positive. With three
                        // matches the index is 0, 1 or 2.
                        random = new Random().nextInt(matchingIds.size());
                    } catch (Throwable e) {
                    }
                    unitId = matchingIds.get(random);

                }
            }
        } catch (JSONException e) {
            // A parse failure leaves unitId as "", because it is only assigned after the loop, so
            // callers get the same value as for an empty list.
            e.printStackTrace();
        }

        return unitId;
    }

    /**
     * Carrier-only version of pickUnitId. It takes the JSON array text directly and never looks at
     * entry names. Returns "" for an empty or unparseable string.
     */
    public static String pickUnitIdForCarrier(String unitIds, Context context) {

        String unitId = "";
        List<String> matchingIds = new ArrayList<>();
        try {
            if (!unitIds.equals("")) {
                JSONArray jsonArray = new JSONArray(unitIds);
                boolean foundCarrier = false;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    String id = jsonObject.optString("id", "");
                    String crString = jsonObject.optString("cr", "all");
                    boolean carrierMatches = "all".equals(crString) || crString.equals(resolveCarrierCode(
                            CarrierInfo.getCarrierName(context), crString));
                    foundCarrier |= carrierMatches;
                    // A list with a single entry always uses that entry, whatever its carrier. For
                    // example, [{"id":"u1","cr":"ir"}] gives "u1" even when the device resolves to
                    // "mci", so a one-entry list never produces the carrier error.
                    if (carrierMatches || jsonArray.length() == 1) {
                        matchingIds.add(id);
                    }
                }
                // Only lists of two or more entries can reach the carrier error.
                if (matchingIds.size() == 0) {
                    if (jsonArray.length() == 0) {
                        unitId = "error:unit id 0";
                    } else if (!foundCarrier) {
                        unitId = "error:carrier not available";
                    } else unitId = "error:";
                } else {
                    int random = 0;
                    try {
                        // The choice is uniform over the matches; two matching entries give index
                        // 0 or 1.
                        random = new Random().nextInt(matchingIds.size());
                    } catch (Throwable e) {
                    }
                    unitId = matchingIds.get(random);

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return unitId;
    }

    /**
     * Keeps the stored app id if any entry's "appId" equals it; otherwise stores the id and
     * signature of a random entry. Entries with an empty or missing "appId" never count as a
     * match, and an empty array changes nothing.
     */
    public static void applyChartboostConfig(JSONArray acs) {
        boolean storedAccountMissing = true;
        for (int i = 0; i < acs.length(); i++) {
            try {
                JSONObject obj = acs.getJSONObject(i);
                String applicationId = obj.optString("appId", "");
                if (!applicationId.equals("")) {
                    // applyRemoteConfig removes "CHARTBOOST_ADS_APP_ID" before calling this
                    // method. On that path, the comparison uses whatever getChartboostAppId
                    // returns once the key is absent.
                    if (applicationId.equals(StoragePrefs.instance.getChartboostAppId())) {
                        storedAccountMissing = false;
                        break;
                    }
                }
            } catch (JSONException e) {
                // A malformed entry is skipped and the search continues with the next one.
                e.printStackTrace();
            }
        }
        // The stored account is no longer listed: pick a random one
        if (storedAccountMissing && acs.length() != 0) {
            // The index comes from AdManager.randomInt called with the array length. getJSONObject
            // throws for an out-of-range or non-object element, and the catch below absorbs it, so
            // nothing is written.
            int random = AdManager.randomInt(acs.length());
            try {
                JSONObject randomAds = acs.getJSONObject(random);
                String appId = randomAds.optString("appId", "");
                synchronized (StoragePrefs.instance) {
                    StoragePrefs.instance.editor.putString("CHARTBOOST_ADS_APP_ID", appId).commit();
                }
                // A missing "appS" is stored as "" rather than left unwritten, and the same holds
                // for "appId" above.
                String appS = randomAds.optString("appS", "");
                synchronized (StoragePrefs.instance) {
                    StoragePrefs.instance.editor.putString("CHARTBOOST_ADS_APP_SIGNATURE", appS).commit();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies the same keep-or-replace rule as applyChartboostConfig, keyed on "appKey"; only the
     * key itself is stored.
     */
    public static void applyIronSourceConfig(JSONArray acs) {
        boolean storedAccountMissing = true;
        for (int i = 0; i < acs.length(); i++) {
            try {
                JSONObject obj = acs.getJSONObject(i);
                String applicationId = obj.optString("appKey", "");
                if (!applicationId.equals("")) {
                    if (applicationId.equals(StoragePrefs.instance.getIronSourceAppKey())) {
                        storedAccountMissing = false;
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The stored account is no longer listed: pick a random one
        if (storedAccountMissing && acs.length() != 0) {
            int random = AdManager.randomInt(acs.length());
            try {
                JSONObject randomAds = acs.getJSONObject(random);
                // An entry without "appKey" stores "".
                String appKey = randomAds.optString("appKey", "");
                synchronized (StoragePrefs.instance) {
                    StoragePrefs.instance.editor.putString("IRON_SOURCE_APP_KEY", appKey).commit();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns milliseconds, because applyRemoteConfig stores the "fqc" "p" seconds multiplied by
     * 1000; returns 0 when unset.
     */
    public static long getInterstitialFrequencyCapping() {
        StoragePrefs storagePrefs = StoragePrefs.instance;
        synchronized (StoragePrefs.instance) {
            return storagePrefs.preferences.getLong("INTERSTITIAL_FREQUENCY_CAPPING", 0L);
        }
    }

    /**
     * Keeps the stored game id when any entry's "gId" matches. Otherwise it copies the random
     * entry's game id and any "bn", "in" and "rw" placement ids.
     */
    public static void applyUnityAdsConfig(JSONArray acs) {
        boolean storedAccountMissing = true;
        for (int i = 0; i < acs.length(); i++) {
            try {
                JSONObject obj = acs.getJSONObject(i);
                String applicationId = obj.optString("gId", "");
                if (!applicationId.equals("")) {
                    if (applicationId.equals(StoragePrefs.instance.getUnityAdsGameId())) {
                        storedAccountMissing = false;
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The stored account is no longer listed: pick a random one
        if (storedAccountMissing && acs.length() != 0) {
            int random = AdManager.randomInt(acs.length());
            try {
                JSONObject randomAds = acs.getJSONObject(random);

                String gameId = randomAds.optString("gId", "");
                if (gameId != null) {
                    synchronized (StoragePrefs.instance) {
                        StoragePrefs.instance.editor.putString("UNITY_ADS_GAME_ID", gameId).commit();
                    }
                }


                // Each placement is an object whose "pid" is stored, and a missing section leaves
                // its key as it was. A section that is not an object makes getJSONObject throw.
                // The catch then skips the remaining placements, while the commits already made
                // stay in place.
                if (randomAds.has("bn")) {
                    String bannerId = randomAds.getJSONObject("bn").optString("pid", "");
                    if (bannerId != null) {
                        synchronized (StoragePrefs.instance) {
                            StoragePrefs.instance.editor.putString("UNITY_ADS_BANNER_ID", bannerId).commit();
                        }
                    }
                }

                if (randomAds.has("in")) {
                    String interstitialId = randomAds.getJSONObject("in").optString("pid", "");
                    if (interstitialId != null) {
                        synchronized (StoragePrefs.instance) {
                            StoragePrefs.instance.editor.putString("UNITY_ADS_INTERSTITIAL_ID", interstitialId).commit();
                        }
                    }
                }
                if (randomAds.has("rw")) {
                    String rewardedId = randomAds.getJSONObject("rw").optString("pid", "");
                    if (rewardedId != null) {
                        synchronized (StoragePrefs.instance) {
                            StoragePrefs.instance.editor.putString("UNITY_ADS_REWARDED_ID", rewardedId).commit();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps the stored app id when any entry's "a" matches. Otherwise it writes the random entry's
     * app id and each unit list present among "b", "in", "rw", "nb" and "mr".
     */
    public static void applyGoogleAdsConfig(JSONArray acs) {
        boolean storedAccountMissing = true;
        for (int i = 0; i < acs.length(); i++) {
            try {
                JSONObject obj = acs.getJSONObject(i);
                String applicationId = obj.optString("a", "");
                if (!applicationId.equals("")) {
                    if (applicationId.equals(StoragePrefs.instance.getGoogleAdsAppId())) {
                        storedAccountMissing = false;
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The stored account is no longer listed: pick a random one
        if (storedAccountMissing && acs.length() != 0) {
            int random = AdManager.randomInt(acs.length());
            try {
                JSONObject randomAds = acs.getJSONObject(random);
                String appId = randomAds.optString("a", "");
                if (appId != null) {
                    synchronized (StoragePrefs.instance) {
                        StoragePrefs.instance.editor.putString("GOOGLE_ADS_APPLICATION_ID", appId).commit();
                    }
                }

                // Unit lists are stored as the array's JSON text rather than a single id, the form
                // pickUnitIdForCarrier parses. optJSONArray returns null for a missing or
                // non-array value, which leaves the key untouched.
                if (randomAds.optJSONArray("b") != null) {
                    String bannerId = randomAds.optJSONArray("b").toString();
                    if (bannerId != null) {
                        synchronized (StoragePrefs.instance) {
                            StoragePrefs.instance.editor.putString("GOOGLE_ADS_BANNER_UNIT_ID", bannerId).commit();
                        }
                    }
                }

                if (randomAds.optJSONArray("in") != null) {
                    String interstitialId = randomAds.optJSONArray("in").toString();
                    if (interstitialId != null) {
                        synchronized (StoragePrefs.instance) {
                            StoragePrefs.instance.editor.putString("GOOGLE_ADS_INTERSTITIAL_UNIT_ID", interstitialId).commit();
                        }
                    }
                }
                if (randomAds.optJSONArray("rw") != null) {
                    String rewardedId = randomAds.optJSONArray("rw").toString();
                    if (rewardedId != null) {
                        synchronized (StoragePrefs.instance) {
                            StoragePrefs.instance.editor.putString("GOOGLE_ADS_REWARDED_UNIT_ID", rewardedId).commit();
                        }
                    }
                }
                if (randomAds.optJSONArray("nb") != null) {
                    String nativeId = randomAds.optJSONArray("nb").toString();
                    if (nativeId != null) {
                        synchronized (StoragePrefs.instance) {
                            StoragePrefs.instance.editor.putString("GOOGLE_ADS_NATIVE_UNIT_ID", nativeId).commit();
                        }
                    }
                }
                if (randomAds.optJSONArray("mr") != null) {
                    String mrecId = randomAds.optJSONArray("mr").toString();
                    if (mrecId != null) {
                        synchronized (StoragePrefs.instance) {
                            StoragePrefs.instance.editor.putString("GOOGLE_ADS_MREC_UNIT_ID", mrecId).commit();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns milliseconds, because the "dl" value is stored multiplied by 1000 (dl 7 gives 7000);
     * returns 5000 when unset.
     */
    public static long getTimeLimitToLoadAds() {
        StoragePrefs storagePrefs = StoragePrefs.instance;
        synchronized (StoragePrefs.instance) {
            return storagePrefs.preferences.getLong("TIME_LIMIT_TO_LOAD_ADS", 5000L);
        }
    }

    /**
     * In test mode the fixed placement "banner" replaces the stored id; otherwise "" means no
     * banner placement was configured.
     */
    public static String getUnityBannerId() {
        StoragePrefs storagePrefs = StoragePrefs.instance;
        synchronized (StoragePrefs.instance) {
            return GarrevoPlus.isTestMode() ? "banner" : storagePrefs.preferences.getString("UNITY_ADS_BANNER_ID", "");
        }
    }

    /**
     * In test mode the fixed placement "ints" replaces the stored id; otherwise "" means none was
     * configured.
     */
    public static String getUnityInterstitialId() {
        StoragePrefs storagePrefs = StoragePrefs.instance;
        synchronized (StoragePrefs.instance) {
            return GarrevoPlus.isTestMode() ? "ints" : storagePrefs.preferences.getString("UNITY_ADS_INTERSTITIAL_ID", "");
        }
    }

    /**
     * Test mode returns a one-element JSON array naming GarrevoPlus.testNetworkName in place of
     * the stored order. Otherwise an unset key gives "[]", an empty order.
     */
    public static String getRewardedShowOrder() {
        StoragePrefs storagePrefs = StoragePrefs.instance;
        synchronized (StoragePrefs.instance) {
            return GarrevoPlus.isTestMode()
                    ? "[              {                \"name\": \"" + GarrevoPlus.testNetworkName
                    + "\"              }            ]" : storagePrefs.preferences.getString("REWARDED_SHOW_ORDER", "[]");
        }
    }

    /**
     * Uses the same test-mode override as getRewardedShowOrder; otherwise returns the banner
     * "order" written by applyRemoteConfig, or "[]".
     */
    public static String getBannerShowOrder() {
        StoragePrefs storagePrefs = StoragePrefs.instance;
        synchronized (StoragePrefs.instance) {
            return GarrevoPlus.isTestMode()
                    ? "[              {                \"name\": \"" + GarrevoPlus.testNetworkName
                    + "\"              }            ]" : storagePrefs.preferences.getString("BANNER_SHOW_ORDER", "[]");
        }
    }

    /**
     * Uses the same test-mode override; otherwise returns the "mr" order, or "[]" when the config
     * had none.
     */
    public static String getMrecShowOrder() {
        StoragePrefs storagePrefs = StoragePrefs.instance;
        synchronized (StoragePrefs.instance) {
            return GarrevoPlus.isTestMode()
                    ? "[              {                \"name\": \"" + GarrevoPlus.testNetworkName
                    + "\"              }            ]" : storagePrefs.preferences.getString("MREC_SHOW_ORDER", "[]");
        }
    }

    /**
     * Uses the same test-mode override; otherwise returns the interstitial "order", or "[]".
     */
    public static String getInterstitialShowOrder() {
        StoragePrefs storagePrefs = StoragePrefs.instance;
        synchronized (StoragePrefs.instance) {
            return GarrevoPlus.isTestMode()
                    ? "[              {                \"name\": \"" + GarrevoPlus.testNetworkName
                    + "\"              }            ]" : storagePrefs.preferences.getString("INTERSTITIAL_SHOW_ORDER", "[]");
        }
    }

    /**
     * Uses the same test-mode override; otherwise returns the "nb" order, or "[]".
     */
    public static String getNativeShowOrder() {
        StoragePrefs storagePrefs = StoragePrefs.instance;
        synchronized (StoragePrefs.instance) {
            return GarrevoPlus.isTestMode()
                    ? "[              {                \"name\": \"" + GarrevoPlus.testNetworkName
                    + "\"              }            ]" : storagePrefs.preferences.getString("NATIVE_SHOW_ORDER", "[]");
        }
    }

    /**
     * Rebuilds every owned key from the stored plus config. All owned keys are removed first, so a
     * section missing from the new config falls back to the getters' defaults instead of keeping
     * an old value. Sections are written in order and each value is committed at once. A
     * JSONException therefore stops parsing but keeps everything already written.
     */
    public static final void applyRemoteConfig() {
        StoragePrefs storagePrefs = StoragePrefs.getInstance();
        // Every remove is committed while this single lock is held, so readers that take the same
        // lock never see the clear half finished.
        synchronized (StoragePrefs.instance) {
            storagePrefs.editor.remove("GARREVO_PLUS_LOG_STATUS").commit();
            storagePrefs.editor.remove("GARREVO_PLUS_LOG_LEVEL").commit();
            storagePrefs.editor.remove("PLUS_LOG_SERVER_ADDRESS").commit();
            storagePrefs.editor.remove("GOOGLE_ADS_APPLICATION_ID").commit();
            storagePrefs.editor.remove("GOOGLE_ADS_BANNER_UNIT_ID").commit();
            storagePrefs.editor.remove("GOOGLE_ADS_MREC_UNIT_ID").commit();
            storagePrefs.editor.remove("GOOGLE_ADS_INTERSTITIAL_UNIT_ID").commit();
            storagePrefs.editor.remove("GOOGLE_ADS_REWARDED_UNIT_ID").commit();
            storagePrefs.editor.remove("GOOGLE_ADS_NATIVE_UNIT_ID").commit();
            storagePrefs.editor.remove("UNITY_ADS_GAME_ID").commit();
            storagePrefs.editor.remove("UNITY_ADS_BANNER_ID").commit();
            storagePrefs.editor.remove("UNITY_ADS_REWARDED_ID").commit();
            storagePrefs.editor.remove("UNITY_ADS_INTERSTITIAL_ID").commit();
            storagePrefs.editor.remove("CHARTBOOST_ADS_APP_ID").commit();
            storagePrefs.editor.remove("CHARTBOOST_ADS_APP_SIGNATURE").commit();
            storagePrefs.editor.remove("INTERSTITIAL_MXT").commit();
            storagePrefs.editor.remove("INTERSTITIAL_SHOW_TYPE").commit();
            storagePrefs.editor.remove("INTERSTITIAL_FREQUENCY_CAPPING").commit();
            storagePrefs.editor.remove("INTERSTITIAL_FREQUENCY_CAPPING_COUNT").commit();
            storagePrefs.editor.remove("TIME_LIMIT_TO_LOAD_ADS").commit();
            storagePrefs.editor.remove("INTERSTITIAL_SHOW_ORDER").commit();
            storagePrefs.editor.remove("BANNER_MXT").commit();
            storagePrefs.editor.remove("BANNER_SHOW_TYPE").commit();
            storagePrefs.editor.remove("BANNER_SHOW_ORDER").commit();
            storagePrefs.editor.remove("NATIVE_MXT").commit();
            storagePrefs.editor.remove("NATIVE_SHOW_TYPE").commit();
            storagePrefs.editor.remove("NATIVE_SHOW_ORDER").commit();
            storagePrefs.editor.remove("MREC_MXT").commit();
            storagePrefs.editor.remove("MREC_SHOW_TYPE").commit();
            storagePrefs.editor.remove("MREC_SHOW_ORDER").commit();
            storagePrefs.editor.remove("REWARDED_MXT").commit();
            storagePrefs.editor.remove("REWARDED_SHOW_TYPE").commit();
            storagePrefs.editor.remove("REWARDED_SHOW_ORDER").commit();
            storagePrefs.editor.remove("EVENTS_TYPE").commit();
            storagePrefs.editor.remove("IRON_SOURCE_APP_KEY").commit();
            storagePrefs.editor.remove("GARREVO_PLUS_DB_ENABLE").commit();
            storagePrefs.editor.remove("GARREVO_BACKGROUND_CHECK_ENABLE").commit();
            storagePrefs.editor.remove("GDPR_ENABLE").commit();
            storagePrefs.editor.remove("GDPR_PRIVACY_ADDRESS").commit();
            storagePrefs.editor.remove("GDPR_PUBLISHE_ID").commit();
        }

        // With no stored config the keys stay cleared, and every getter returns its default.
        if (StoragePrefs.getInstance().getPlusConfig() == null) return;

        try {
            JSONObject j = new JSONObject(StoragePrefs.getInstance().getPlusConfig());

            // GDPR Config
            if (j.has("gdpr")) {
                JSONObject gdpr = j.getJSONObject("gdpr");
                if (gdpr.has("a")) {
                    // The default true is used only when "a" holds something optBoolean cannot
                    // read as a boolean.
                    boolean gdprEnable = gdpr.optBoolean("a", true);
                    synchronized (StoragePrefs.instance) {
                        storagePrefs.editor.putBoolean("GDPR_ENABLE", gdprEnable).commit();
                    }
                }
                if (gdpr.has("pub")) {
                    // The publisher list is kept as JSON array text, which getGdprPublisherId
                    // returns unchanged.
                    String publisher = gdpr.optJSONArray("pub").toString();
                    synchronized (StoragePrefs.instance) {
                        storagePrefs.editor.putString("GDPR_PUBLISHE_ID", publisher).commit();
                    }
                }
                if (gdpr.has("pa")) {
                    String privacyAddress = gdpr.optString("pa", "");
                    synchronized (StoragePrefs.instance) {
                        storagePrefs.editor.putString("GDPR_PRIVACY_ADDRESS", privacyAddress).commit();
                    }
                }
                // Posted to the main thread 100 ms later, after the GDPR keys above are committed.
                // It is posted whenever a "gdpr" object exists, even an empty one.
                new Handler(Looper.getMainLooper()).postDelayed(new ConsentRequestTask(), 100);

            }

            // DB Config
            if (j.has("db")) {
                // Written only when the key is present; otherwise the key stays removed.
                boolean dbEnable = j.optBoolean("db", false);
                synchronized (StoragePrefs.instance) {
                    storagePrefs.editor.putBoolean("GARREVO_PLUS_DB_ENABLE", dbEnable).commit();
                }
            }

            // Background Check
            if (j.has("bgc")) {
                boolean backgroundCheckEnable = j.optBoolean("bgc", true);
                synchronized (StoragePrefs.instance) {
                    storagePrefs.editor.putBoolean("GARREVO_BACKGROUND_CHECK_ENABLE", backgroundCheckEnable).commit();
                }
            }


            // Log server config
            if (j.has("lg")) {
                JSONObject lg = j.getJSONObject("lg");
                if (lg.has("e")) {
                    // getBoolean and getString throw on the wrong type, unlike the opt calls
                    // elsewhere. The whole parse then ends in the catch below.
                    boolean logStatus = lg.getBoolean("e");
                    synchronized (StoragePrefs.instance) {
                        storagePrefs.editor.putBoolean("GARREVO_PLUS_LOG_STATUS", logStatus).commit();
                    }
                }
                if (lg.has("l")) {
                    String logLevel = lg.getString("l");
                    synchronized (StoragePrefs.instance) {
                        storagePrefs.editor.putString("GARREVO_PLUS_LOG_LEVEL", logLevel).commit();
                    }
                }
                if (lg.has("u")) {
                    String logServerAddress = lg.getString("u");
                    synchronized (StoragePrefs.instance) {
                        storagePrefs.editor.putString("PLUS_LOG_SERVER_ADDRESS", logServerAddress).commit();
                    }
                }
            }

            // Network Ids
            if (j.has("networks")) {
                // Each network's "acs" account list goes to its apply method. A network object
                // without "acs" leaves that network's keys cleared.
                JSONObject ns = j.getJSONObject("networks");
                if (ns.has("gads")) {
                    JSONObject ag = ns.getJSONObject("gads");
                    if (ag.has("acs")) {
                        JSONArray acs = ag.getJSONArray("acs");
                        applyGoogleAdsConfig(acs);
                    }
                }
                if (ns.has("un")) {
                    JSONObject ag = ns.getJSONObject("un");
                    if (ag.has("acs")) {
                        JSONArray acs = ag.getJSONArray("acs");
                        applyUnityAdsConfig(acs);
                    }
                }
                if (ns.has("ch")) {
                    JSONObject ag = ns.getJSONObject("ch");
                    if (ag.has("acs")) {
                        JSONArray acs = ag.getJSONArray("acs");
                        applyChartboostConfig(acs);
                    }
                }
                if (ns.has("is")) {
                    JSONObject ag = ns.getJSONObject("is");
                    if (ag.has("acs")) {
                        JSONArray acs = ag.getJSONArray("acs");
                        applyIronSourceConfig(acs);
                    }
                }
            }

            // Ad Types Config
            if (j.has("types")) {
                JSONObject types = j.getJSONObject("types");
                if (types.has("in")) {
                    // The interstitial "mxt" and "type" are written whenever the "in" object
                    // exists, falling back to 5000 and "wf" when the fields are absent.
                    JSONObject inObj = types.getJSONObject("in");

                    // MXT
                    long interstitialMxt = inObj.optLong("mxt", 5000L);
                    synchronized (StoragePrefs.instance) {
                        storagePrefs.editor.putLong("INTERSTITIAL_MXT", interstitialMxt).commit();
                    }

                    // ST
                    String interstitialShowST = inObj.optString("type", "wf");
                    synchronized (StoragePrefs.instance) {
                        storagePrefs.editor.putString("INTERSTITIAL_SHOW_TYPE", interstitialShowST).commit();
                    }

                    // FQC
                    if (inObj.has("fqc")) {
                        JSONObject frequencyCapping = inObj.getJSONObject("fqc");
                        if (frequencyCapping.has("p")) {
                            // The config gives seconds, stored as milliseconds: p 30 becomes
                            // 30000, which getInterstitialFrequencyCapping returns.
                            long period = frequencyCapping.getLong("p") * 1000;
                            synchronized (StoragePrefs.instance) {
                                storagePrefs.editor.putLong("INTERSTITIAL_FREQUENCY_CAPPING", period).commit();
                            }
                        }
                        if (frequencyCapping.has("c")) {
                            // Stored as an int, with no reader in this class.
                            int count = frequencyCapping.getInt("c");
                            synchronized (StoragePrefs.instance) {
                                storagePrefs.editor.putInt("INTERSTITIAL_FREQUENCY_CAPPING_COUNT", count).commit();
                            }
                        }
                    }

                    // DL
                    if (inObj.has("dl")) {
                        // Multiplying by 1000L makes the product a long, so a large "dl" cannot
                        // overflow int. For example, dl 7 stores 7000 for getTimeLimitToLoadAds.
                        long dl = inObj.getInt("dl") * 1000L;
                        synchronized (StoragePrefs.instance) {
                            storagePrefs.editor.putLong("TIME_LIMIT_TO_LOAD_ADS", dl).commit();
                        }
                    }

                    // Order
                    if (inObj.has("order")) {
                        // The order array is stored as JSON text for getInterstitialShowOrder.
                        String order = inObj.optJSONArray("order").toString();
                        synchronized (StoragePrefs.instance) {
                            storagePrefs.editor.putString("INTERSTITIAL_SHOW_ORDER", order).commit();
                        }
                    }
                }
                if (types.has("bn")) {
                    // The banner, rewarded, mrec and native objects share this shape. "mxt" and
                    // "type" are always written, with "pr" as the type default, and "order" only
                    // when present.
                    JSONObject bnObj = types.getJSONObject("bn");

                    // MXT
                    long bnMxt = bnObj.optLong("mxt", 2000L);
                    synchronized (StoragePrefs.instance) {
                        storagePrefs.editor.putLong("BANNER_MXT", bnMxt).commit();
                    }

                    // ST
                    String bannerShowST = bnObj.optString("type", "pr");
                    synchronized (StoragePrefs.instance) {
                        storagePrefs.editor.putString("BANNER_SHOW_TYPE", bannerShowST).commit();
                    }

                    // Order
                    if (bnObj.has("order")) {
                        String order = bnObj.optJSONArray("order").toString();
                        synchronized (StoragePrefs.instance) {
                            storagePrefs.editor.putString("BANNER_SHOW_ORDER", order).commit();
                        }
                    }
                }

                if (types.has("rw")) {
                    // Rewarded uses a larger "mxt" default, 10000, than the other ad types.
                    JSONObject rwObj = types.getJSONObject("rw");

                    // MXT
                    long rwMxt = rwObj.optLong("mxt", 10000L);
                    synchronized (StoragePrefs.instance) {
                        storagePrefs.editor.putLong("REWARDED_MXT", rwMxt).commit();
                    }

                    // ST
                    String rwShowST = rwObj.optString("type", "pr");
                    synchronized (StoragePrefs.instance) {
                        storagePrefs.editor.putString("REWARDED_SHOW_TYPE", rwShowST).commit();
                    }

                    // Order
                    if (rwObj.has("order")) {
                        String order = rwObj.optJSONArray("order").toString();
                        synchronized (StoragePrefs.instance) {
                            storagePrefs.editor.putString("REWARDED_SHOW_ORDER", order).commit();
                        }
                    }
                }

                if (types.has("mr")) {
                    JSONObject mrObj = types.getJSONObject("mr");

                    // MXT
                    long mrMxt = mrObj.optLong("mxt", 2000L);
                    synchronized (StoragePrefs.instance) {
                        storagePrefs.editor.putLong("MREC_MXT", mrMxt).commit();
                    }

                    // ST
                    String mrShowST = mrObj.optString("type", "pr");
                    synchronized (StoragePrefs.instance) {
                        storagePrefs.editor.putString("MREC_SHOW_TYPE", mrShowST).commit();
                    }

                    // Order
                    if (mrObj.has("order")) {
                        String order = mrObj.optJSONArray("order").toString();
                        synchronized (StoragePrefs.instance) {
                            storagePrefs.editor.putString("MREC_SHOW_ORDER", order).commit();
                        }
                    }
                }

                if (types.has("nb")) {
                    JSONObject nbObj = types.getJSONObject("nb");

                    // MXT
                    long nbMxt = nbObj.optLong("mxt", 2000L);
                    synchronized (StoragePrefs.instance) {
                        storagePrefs.editor.putLong("NATIVE_MXT", nbMxt).commit();
                    }

                    // ST
                    String nbShowST = nbObj.optString("type", "pr");
                    synchronized (StoragePrefs.instance) {
                        storagePrefs.editor.putString("NATIVE_SHOW_TYPE", nbShowST).commit();
                    }

                    // Order
                    if (nbObj.has("order")) {
                        String order = nbObj.optJSONArray("order").toString();
                        synchronized (StoragePrefs.instance) {
                            storagePrefs.editor.putString("NATIVE_SHOW_ORDER", order).commit();
                        }
                    }
                }
            }

            // Events Config
            if (j.has("event")) {
                // optString turns a non-string value such as an object into its JSON text, which
                // getConfigJson later returns.
                String events = j.optString("event");
                synchronized (StoragePrefs.instance) {
                    storagePrefs.editor.putString("EVENTS_TYPE", events).commit();
                }
            }
        } catch (JSONException e) {
            // Any parse or type error ends up here; sections processed before it keep their
            // committed values.
            e.printStackTrace();
        }
    }

    // Maps a device carrier name to the carrier code used in the unit id config
    public static String resolveCarrierCode(String carrierName, String crString) {
        // carrierName must not be null, since switching on a null String throws
        // NullPointerException. Names in the first group give "mci" and names in the second give
        // "ir". Combined names in the third group return the entry's own code, so the pickers'
        // comparison always succeeds for them. For example, a second-group device with entries cr
        // "ir" and cr "mci" matches only the first. Any other name gives "", which matches only
        // "all" entries or an entry whose "cr" is empty.
        switch (carrierName) {

            case "MCI Iran":
            case "MCI":
            case "IR-TCI":
            case "IR MCI":
                return "mci";

            case "MTN Irancell":
            case "Irancell,null":
            case "Irancell,Irancell":
                return "ir";

            case "Irancell,IR-MCI":
            case "IR-MCI,Irancell":
                return crString;
        }

        return "";
    }

    /**
     * The stored "event" section of the plus config, e.g. {"events":[{"nm":"clc","ml":1,"mt":0}]},
     * or "{}" when none is stored.
     */
    public static String getConfigJson() {
        StoragePrefs storagePrefs = StoragePrefs.instance;
        synchronized (StoragePrefs.instance) {
            return storagePrefs.preferences.getString("EVENTS_TYPE", "{}");
        }
    }

    /**
     * getConfigJson reads the stored section on every call, so there is nothing to load ahead.
     */
    public static void load() {
    }
}
