/*
 * Starts the consent flow on the current activity: builds a consent form with personalized,
 * non-personalized and ad-free options, then asks the consent service for the user's status for
 * the configured publisher IDs. The form is kept in a static field because ConsentInfoHandler and
 * ConsentFormCallback load and show it later; nonPersonalized starts true and only those callbacks
 * set it false.
 */
package me.garrevo.cheshmakplussdk.core.utils;

import android.app.Activity;
import android.util.Log;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInformation;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.garrevo.cheshmakplussdk.core.RemoteConfig;
import me.garrevo.cheshmakplussdk.core.StoragePrefs;

import org.json.JSONArray;
import org.json.JSONException;

public final class ConsentManager {
    public static ConsentForm consentForm;
    public static boolean nonPersonalized = true;

    public static void requestConsent() {
        Activity activity = ActivityTracker.instance.currentActivity;
        // Without a started activity there is nothing to host the form, so the request is dropped
        // silently.
        if (activity == null) {
            return;
        }
        URL privacyUrl = null;
        try {
            StoragePrefs prefs = StoragePrefs.instance;
            String privacyAddress;
            synchronized (StoragePrefs.instance) {
                privacyAddress = prefs.preferences.getString("GDPR_PRIVACY_ADDRESS", "https://www.adnetwork.example/privacy-policy");
            }
            // On a malformed address the error is printed and the builder receives a null URL.
            privacyUrl = new URL(privacyAddress);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        ConsentForm.Builder builder =
                new ConsentForm.Builder(activity, privacyUrl);
        builder.withListener(new ConsentFormCallback());
        builder.withPersonalizedAdsOption();
        builder.withNonPersonalizedAdsOption();
        builder.withAdFreeOption();
        // This is assigned before the update task runs below, because that task's listener may
        // call consentForm.load().
        consentForm = builder.build();

        ConsentInformation consentInformation = ConsentInformation.getInstance(activity);
        ArrayList<String> publisherIds = new ArrayList<>();
        if (!RemoteConfig.getGdprPublisherId().equals("")) {
            try {
                // The config value is a JSON array string, so ["pub-1","pub-2"] gives two IDs; on
                // a JSON error the list keeps whatever was added before it.
                JSONArray js = new JSONArray(RemoteConfig.getGdprPublisherId());
                for (int i = 0; i < js.length(); i++) {
                    publisherIds.add(js.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String[] publisherIdsArray = publisherIds.toArray(new String[0]);
        ConsentInfoHandler consentInfoUpdateListener = new ConsentInfoHandler();
        String debugMessage;
        // This is only logging: it tells developers which call registers this device for test ads.
        if (consentInformation.isTestDevice()) {
            debugMessage = "This request is sent from a test device.";
        } else {
            String testDeviceId = consentInformation.getHashedDeviceId();
            debugMessage =
                    "Use ConsentInformation.getInstance(context)"
                            + ".addTestDevice(\""
                            + testDeviceId
                            + "\") "
                            + "to get test ads on this device.";
        }
        Log.i("ConsentInformation", debugMessage);
        List<String> publisherIdList = Arrays.asList(publisherIdsArray);
        // The status result is delivered to ConsentInfoHandler.
        new ConsentInformation.ConsentInfoUpdateTask("https://adservice.google.com/getconfig/pubvendors", consentInformation, publisherIdList, consentInfoUpdateListener).execute();
    }
}
