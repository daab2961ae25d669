// Stand-in for the Google consent library's ConsentForm (com.google.ads.consent). No form is
// shown: load() posts the listener's onConsentFormLoaded() on the main looper, show() marks it
// shown and calls the listener's onConsentFormOpened(); the Builder's ad options only return the
// builder.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm implements Runnable {
    public ConsentFormListener listener;
    public boolean shown;

    private ConsentForm(Builder builder) {
        this.listener = builder.listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(this);
    }

    public void show() {
        shown = true;
        if (listener != null) listener.onConsentFormOpened();
    }

    @Override
    public void run() {
        if (listener != null) listener.onConsentFormLoaded();
    }

    public static class Builder {
        public Context context;
        public URL privacyUrl;
        public ConsentFormListener listener;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            return this;
        }

        public Builder withAdFreeOption() {
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
