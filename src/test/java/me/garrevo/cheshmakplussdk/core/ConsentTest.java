/*
 * Walks ConsentManager through three consent cases on one activity. With an UNKNOWN status the
 * consent form loads and is shown while GDPR is enabled, and the status chosen on the form sets
 * nonPersonalized. With GDPR_ENABLE false the form loads without being shown. A known PERSONALIZED
 * status clears nonPersonalized without any form. Each requestConsent is followed by a main-looper
 * idle, since its results arrive through that looper.
 */
package me.garrevo.cheshmakplussdk.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.garrevo.cheshmakplussdk.core.utils.ActivityTracker;
import me.garrevo.cheshmakplussdk.core.utils.ConsentManager;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    @Test
    public void requestReachesFormAndStatusSetsNonPersonalized() {
        Application app = RuntimeEnvironment.getApplication();
        StoragePrefs.instance = null;
        GarrevoPlus.applicationContext = null;
        // With applicationContext nulled, StoragePrefs is built from app, and the publisher id
        // list is stored before any request.
        StoragePrefs.getOrCreate(app).editor.putString("GDPR_PUBLISHE_ID", "[\"pub-1\"]").commit();
        new ActivityTracker(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConsentInformation information = ConsentInformation.getInstance(activity);

        // unknown status: the form loads and, GDPR being enabled, shows
        ConsentManager.nonPersonalized = true;
        information.setConsentStatus(ConsentStatus.UNKNOWN);
        ConsentManager.requestConsent();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ConsentManager.consentForm.shown);
        assertTrue(ConsentManager.nonPersonalized);
        // the user's choice on the form decides
        ConsentManager.consentForm.listener.onConsentFormClosed(ConsentStatus.NON_PERSONALIZED, false);
        assertTrue(ConsentManager.nonPersonalized);
        ConsentManager.consentForm.listener.onConsentFormClosed(ConsentStatus.PERSONALIZED, false);
        assertFalse(ConsentManager.nonPersonalized);

        // GDPR disabled: the form loads but is not shown
        StoragePrefs.instance.editor.putBoolean("GDPR_ENABLE", false).commit();
        ConsentManager.requestConsent();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ConsentManager.consentForm.shown);

        // a known personalized status needs no form
        ConsentManager.nonPersonalized = true;
        information.setConsentStatus(ConsentStatus.PERSONALIZED);
        ConsentManager.requestConsent();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ConsentManager.nonPersonalized);
    }
}
