// Stand-in for the Google consent library's ConsentForm (com.google.ads.consent), under the
// obfuscated names its callers use. No form is shown: g() (load) posts the listener's loaded
// callback c() on the main looper, h() (show) marks it shown and calls the listener's opened
// callback d(); the Builder's option calls j(), i(), g() only return the builder.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm implements Runnable {
    public ConsentFormListener listener;
    public boolean shown;

    public ConsentForm(Builder builder, Object unused) {
        this.listener = builder.listener;
    }

    public void g() {
        new Handler(Looper.getMainLooper()).post(this);
    }

    public void h() {
        shown = true;
        if (listener != null) listener.d();
    }

    @Override
    public void run() {
        if (listener != null) listener.c();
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

        public Builder j() {
            return this;
        }

        public Builder i() {
            return this;
        }

        public Builder g() {
            return this;
        }
    }
}
