/*
 * Passes each loaded AdMob unified native ad to the template view that renders it. No view's
 * visibility is changed here.
 */
package com.talvorix.opvpnfree;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Puts the close dialog's AdMob native ad into its template view.
 */
public class NativeAdLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener
{
    public final HomeActivity activity;
    public final TemplateView templateView;

    public NativeAdLoadedListener( HomeActivity activity,  TemplateView templateView)
    {
        this.activity = activity;
        this.templateView = templateView;
    }

    @Override
    public void onUnifiedNativeAdLoaded( UnifiedNativeAd unifiedNativeAd) {
        templateView.setNativeAd(unifiedNativeAd);
    }
}
