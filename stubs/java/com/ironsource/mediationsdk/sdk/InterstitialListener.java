// Stand-in for IronSource's InterstitialListener: the events the project's listener handles.
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;

public interface InterstitialListener {
    void onInterstitialAdOpened();

    void onInterstitialAdClosed();

    void onInterstitialAdClicked();

    void onInterstitialAdShowFailed(IronSourceError error);

    void onInterstitialAdShowSucceeded();

    void onInterstitialAdLoadFailed(IronSourceError error);

    void onInterstitialAdReady();
}
