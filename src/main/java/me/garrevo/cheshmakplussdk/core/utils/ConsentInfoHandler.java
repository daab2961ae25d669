/*
 * Reacts to the consent status lookup started by ConsentManager: an unknown status loads the form,
 * whose load callback then shows it, and a personalized status clears nonPersonalized; other
 * statuses and failures change nothing.
 */
package me.garrevo.cheshmakplussdk.core.utils;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentStatus;

public final class ConsentInfoHandler implements ConsentInfoUpdateListener {
    @Override
    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
        if (consentStatus.name().equals(ConsentStatus.UNKNOWN.name())) {
            ConsentManager.consentForm.load();
        } else if (consentStatus.name().equals(ConsentStatus.PERSONALIZED.name())) {
            ConsentManager.nonPersonalized = false;
        }
    }
    @Override
    public void onFailedToUpdateConsentInfo(String s) {

    }
}
