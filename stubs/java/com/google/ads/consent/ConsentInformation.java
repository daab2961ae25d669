// Stand-in for the Google consent library's ConsentInformation (com.google.ads.consent). No
// request is made: the update task posts onConsentInfoUpdated(status) on the main looper, status
// being whatever setConsentStatus last set (UNKNOWN at first).
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.List;

public class ConsentInformation {
    public static ConsentStatus consentStatus = ConsentStatus.UNKNOWN;
    public Context context;

    public ConsentInformation(Context context) {
        this.context = context;
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    public void setConsentStatus(ConsentStatus status) {
        consentStatus = status;
    }

    public boolean isTestDevice() {
        return false;
    }

    public String getHashedDeviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static class ConsentInfoUpdateTask implements Runnable {
        public ConsentInfoUpdateListener listener;

        public ConsentInfoUpdateTask(String url, ConsentInformation information, List<String> publisherIds, ConsentInfoUpdateListener listener) {
            this.listener = listener;
        }

        public void execute() {
            new Handler(Looper.getMainLooper()).post(this);
        }

        @Override
        public void run() {
            listener.onConsentInfoUpdated(consentStatus);
        }
    }
}
