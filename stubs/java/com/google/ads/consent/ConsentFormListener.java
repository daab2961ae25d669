// Stand-in for the Google consent library's ConsentFormListener (com.google.ads.consent), under the
// obfuscated names its callers use: c() = form loaded, d() = form opened.
package com.google.ads.consent;

public abstract class ConsentFormListener {
    public abstract void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree);

    public abstract void onConsentFormError(String reason);

    public abstract void c();

    public abstract void d();
}
