/*
 * Checks native banner ads by driving AdMob's own listener classes directly. A loaded native ad is
 * bound into a UnifiedNativeAdView placed in the caller's container, and a load failure marks the
 * ad failed. With a config but no network to draw, the NATIVE_MXT timeout sets selectedNetwork to
 * "fld". TestNativeAd supplies the single ad object the binding needs.
 */
package me.garrevo.cheshmakplussdk.advertise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.MuteThisAdListener;
import com.google.android.gms.ads.MuteThisAdReason;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.talvorix.opvpnfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeBannerAdTest extends AdTestBase {

    @Test
    public void admobListenersFillTheContainerOrFail_andTheTimeoutFails() {
        // no config yet: these two ads wait, so AdMob is never asked; its listeners are driven
        prefs.editor.remove("PLUS_CONFIG").commit();
        FrameLayout box = new FrameLayout(activity);
        GarrevoNativeBannerAd loaded = new GarrevoNativeBannerAd(activity, box, R.layout.ad_unified, calls);
        // The list is filled by hand because an ad waiting for a config draws no networks itself.
        loaded.networks.add("admob");
        AdMobProvider provider = new AdMobProvider();
        // The provider passes listener results to this ad through its event listener, so the
        // listener is set before the load is reported.
        provider.listener = new NativeBannerEventListener(loaded);
        // The box's first child becomes the view inflated from R.layout.ad_unified and bound to
        // this ad.
        new NativeAdLoadedListener(provider, loaded).onUnifiedNativeAdLoaded(new TestNativeAd());
        assertTrue(box.getChildAt(0) instanceof UnifiedNativeAdView);
        assertTrue(loaded.isLoaded);

        // The same box and provider are reused; only the provider's listener is pointed at the new
        // ad.
        GarrevoNativeBannerAd failing = new GarrevoNativeBannerAd(activity, box, R.layout.ad_unified, calls);
        failing.networks.add("admob");
        provider.listener = new NativeBannerEventListener(failing);
        // With "admob" as its only network, a no-fill error sets failed and sends the caller a
        // "failed".
        new NativeAdFailedListener(provider, failing).onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        assertTrue(failing.failed);

        // with a config and an order that draws no network, only the timeout is left
        prefs.editor.putString("PLUS_CONFIG", "{}").putString("NATIVE_SHOW_ORDER", "[]")
                .putLong("NATIVE_MXT", 1000L).commit();
        // Made with a null callback and given calls afterwards, so the timeout's "failed" reaches
        // calls through the field as it stands when the timeout fires.
        GarrevoNativeBannerAd late = new GarrevoNativeBannerAd(activity, box, R.layout.ad_unified, null);
        late.callback = calls;
        idle(1000);
        assertEquals("fld", late.selectedNetwork);
        // One "loaded" from the bound ad, then a "failed" from the no-fill and a "failed" from the
        // timeout, in that order.
        assertEquals(Arrays.asList("loaded", "failed", "failed"), calls.list);
    }

    /** A native ad with no content; only the listener's binding needs one. */
    static class TestNativeAd extends UnifiedNativeAd {
        /**
         * getHeadline is the only member returning text; the others return null, false or nothing.
         */
        public String getHeadline() { return "headline"; }
        public List<NativeAd.Image> getImages() { return null; }
        public String getBody() { return null; }
        public NativeAd.Image getIcon() { return null; }
        public String getCallToAction() { return null; }
        public String getAdvertiser() { return null; }
        public Double getStarRating() { return null; }
        public String getStore() { return null; }
        public String getPrice() { return null; }
        public VideoController getVideoController() { return null; }
        public NativeAd.AdChoicesInfo getAdChoicesInfo() { return null; }
        public String getMediationAdapterClassName() { return null; }
        public boolean isCustomMuteThisAdEnabled() { return false; }
        public List<MuteThisAdReason> getMuteThisAdReasons() { return null; }
        public void muteThisAd(MuteThisAdReason reason) { }
        public void setMuteThisAdListener(MuteThisAdListener listener) { }
        public Bundle getExtras() { return null; }
        public void destroy() { }
        public void setUnconfirmedClickListener(UnconfirmedClickListener listener) { }
        public void cancelUnconfirmedClick() { }
        public void enableCustomClickGesture() { }
        public boolean isCustomClickGestureEnabled() { return false; }
        public void recordCustomClickGesture() { }
        public void performClick(Bundle bundle) { }
        public boolean recordImpression(Bundle bundle) { return false; }
        public void reportTouchEvent(Bundle bundle) { }
        public MediaContent getMediaContent() { return null; }
        /**
         * zzjo is the one member returning a live object, this ad wrapped by ObjectWrapper; zzjt
         * returns null like the rest.
         */
        protected Object zzjo() { return ObjectWrapper.wrap(this); }
        public Object zzjt() { return null; }
        public ResponseInfo getResponseInfo() { return null; }
        public void setOnPaidEventListener(OnPaidEventListener listener) { }
    }
}
