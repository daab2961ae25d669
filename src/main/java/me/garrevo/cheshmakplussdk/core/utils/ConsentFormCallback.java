/*
 * Listener for the consent form: it shows the form once loaded, if the stored GDPR switch allows
 * it, and records a personalized choice when the form closes.
 */
package me.garrevo.cheshmakplussdk.core.utils;

import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;

import me.garrevo.cheshmakplussdk.core.StoragePrefs;

public final class ConsentFormCallback extends ConsentFormListener {

    @Override
    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
        // Any other status leaves nonPersonalized as it was, which is true by default.
        if (consentStatus.name().equals(ConsentStatus.PERSONALIZED.name())) {
            ConsentManager.nonPersonalized = false;
        }
    }

    @Override
    public void onConsentFormError(String s) {

    }

    @Override
    public void onConsentFormLoaded() {
        StoragePrefs prefs = StoragePrefs.instance;
        boolean gdprEnabled;
        synchronized (StoragePrefs.instance) {
            // A missing key counts as enabled.
            gdprEnabled = prefs.preferences.getBoolean("GDPR_ENABLE", true);
        }
        if (gdprEnabled) {
            ConsentManager.consentForm.show();
        }
    }

    @Override
    public void onConsentFormOpened() {

    }
}
