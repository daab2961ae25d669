/*
 * Wraps the Google Mobile Ads SDK for banner, MREC, native, interstitial and rewarded ads. Each
 * load path first checks that the app is in the foreground, that AdUtils reports availability and
 * that StoragePrefs has advertising enabled. It then initializes MobileAds once, picks a unit id
 * from a stored JSON list or a sample list in test mode, and builds an AdRequest, adding the
 * non-personalized flag when ConsentManager asks for it. Requests go out on the main thread, or
 * are posted to it as runnables. Failures reach the AdEventListener as text through logMessage.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.unity3d.services.core.misc.Utilities;

import me.garrevo.cheshmakplussdk.core.GarrevoPlus;
import me.garrevo.cheshmakplussdk.core.RemoteConfig;
import me.garrevo.cheshmakplussdk.core.StoragePrefs;
import me.garrevo.cheshmakplussdk.core.utils.ConsentManager;

public final class AdMobProvider {
    /**
     * Static, so MobileAds is initialized once per process across all provider instances.
     */
    public static boolean initialized;

    /**
     * Filled by isInterstitialReady and null until the first readiness check, or while creation
     * keeps returning null.
     */
    public InterstitialAd interstitialAd;

    /**
     * Set by isRewardedReady, which replaces it only while it is null.
     */
    public RewardedVideoAd rewardedAd;

    /**
     * Set by the banner and native load paths. createInterstitial and createRewarded only read it,
     * so they log nothing until one of those loads has run.
     */
    public AdEventListener listener;

    /**
     * Stamped at the start of every load or create call, before any check can return.
     */
    public long lastLoadTime;

    /**
     * A null bannerSize makes loadBanner report unavailability instead of loading; mrecSize
     * replaces it for MREC ads.
     */
    public AdSize bannerSize = AdSize.BANNER;
    public AdSize mrecSize = AdSize.MEDIUM_RECTANGLE;


    /**
     * Writes the stored app id into the manifest metadata bundle and passes the same id to
     * initialize. The flag is set only after both succeed, so a thrown NameNotFoundException
     * leaves it false and the next load retries.
     */
    public final void initAds(Context context) throws PackageManager.NameNotFoundException {
        if (!initialized) {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            String adMobId = StoragePrefs.instance.getGoogleAdsAppId();
            bundle.putString("com.google.android.gms.ads.APPLICATION_ID", adMobId);
            MobileAds.initialize(context,adMobId);
            initialized = true;
        }
    }


    /**
     * Falls back to creating the prefs from the given context when the shared instance is not set
     * yet.
     */
    public static StoragePrefs getGarrevoCore(Context context){
        StoragePrefs core = StoragePrefs.instance;
        if(core == null)core = StoragePrefs.getOrCreate(context);
        return core;
    }


    /**
     * Loads a banner or MREC ad. The ad must be a GarrevoBannerAd or GarrevoMrecAd to get a
     * Context.
     */
    public final void loadBanner(Object ad, AdEventListener adEventListener) {
        lastLoadTime = AdUtils.currentTime();
        Context context = null;
        if (ad instanceof GarrevoBannerAd) {
            context = ((GarrevoBannerAd) ad).getContext();
        } else if (ad instanceof GarrevoMrecAd) {
            context = ((GarrevoMrecAd) ad).getContext();
        }
        // Background and availability are checked before the advertise flag. A null bannerSize is
        // reported as "Garrevo not available".
        if (!AdUtils.isAppInBackground() && AdUtils.isGarrevoAvailable() && bannerSize != null) {
            // With advertising disabled the call ends before the listener is stored or the SDK is
            // touched.
            StoragePrefs garrevoCore = getGarrevoCore(context);
            if (!garrevoCore.isAdvertiseEnabled()) {
                adEventListener.logMessage("admob", "Advertise not enable");
                return;
            }
            listener = adEventListener;
            try {
                initAds(context);
                // Starts from the banner size; the MREC branch below swaps in mrecSize.
                AdSize adSize = bannerSize;
                String gooogleId = "";
                if (ad instanceof GarrevoBannerAd) {
                    // Unit ids are kept as a JSON list; test mode uses sample unit ids
                    StoragePrefs prefs = StoragePrefs.instance;
                    String bannerUnitIds;
                    synchronized (StoragePrefs.instance) {
                        bannerUnitIds = GarrevoPlus.isTestMode() ? "[{\"id\":\"ca-app-pub-3940256099942544/6300978111\"}]"
                                : prefs.preferences.getString("GOOGLE_ADS_BANNER_UNIT_ID", "");
                    }
                    gooogleId = RemoteConfig.pickUnitIdForCarrier(bannerUnitIds,context);
                } else if (ad instanceof GarrevoMrecAd) {
                    adSize = mrecSize;
                    StoragePrefs prefs = StoragePrefs.instance;
                    String mrecUnitIds;
                    synchronized (StoragePrefs.instance) {
                        mrecUnitIds = GarrevoPlus.isTestMode() ? "[{\"id\":\"ca-app-pub-3940256099942544/6300978111\"}]"
                                : prefs.preferences.getString("GOOGLE_ADS_MREC_UNIT_ID", "");
                    }
                    gooogleId = RemoteConfig.pickUnitIdForCarrier(mrecUnitIds,context);
                }
                // pickUnitIdForCarrier signals failure with a string starting with "error". Here
                // it is forwarded to the listener unchanged.
                if (!gooogleId.startsWith("error")) {
                    AdView adView = new AdView(context);
                    if(adSize != null)adView.setAdSize(adSize);
                    adView.setAdUnitId(gooogleId);
                    // The listener gets both the caller's ad object and the view, so load results
                    // can be reported for that ad.
                    adView.setAdListener(new BannerAdListener(this, ad, adView));
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        AdRequest.Builder builder = new AdRequest.Builder();
                        // Ask for non-personalized ads
                        if (ConsentManager.nonPersonalized) {
                            Bundle extras = new Bundle();
                            extras.putString("npa", "1");
                            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                        }
                        adView.loadAd(builder.build());
                    } else {
                        // Off the main thread, BannerLoadTask carries the view to the UI thread,
                        // where its request is sent.
                        Utilities.runOnUiThread((new BannerLoadTask(adView)));
                    }
                } else if (listener != null) {
                    listener.logMessage("admob", gooogleId);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // Only initAds throws this, when the package lookup for metadata fails.
                adEventListener.logMessage("admob", e.getMessage());
                e.printStackTrace();
            }

        } else {
            // Only the background case gets its own message. Every other failed check, including
            // unavailability, reports the generic text.
            String message = "Garrevo not available";
            if (AdUtils.isAppInBackground()) message = "app in background";
            adEventListener.logMessage("admob", message);
        }
    }

    /**
     * Loads a native ad with a unit id picked by the ad's token.
     */
    public final void loadNativeBanner(GarrevoNativeBannerAd nativeAd, AdEventListener adEventListener) {
        this.lastLoadTime = AdUtils.currentTime();
        Activity activity = nativeAd.getActivity();
        if (!AdUtils.isAppInBackground() && AdUtils.isGarrevoAvailable()) {
            StoragePrefs garrevoCore = getGarrevoCore(activity);
            if (!garrevoCore.isAdvertiseEnabled()) {
                adEventListener.logMessage("admob", "Advertise not enable");
            } else {
                this.listener = adEventListener;

                try {
                    initAds(activity);
                    // Unlike the banner path, the unit id is chosen from the ad's token, not from
                    // a stored list for each ad type.
                    String googleAdsNativeAdId = RemoteConfig.pickUnitId(activity,nativeAd.token);
                    if (!googleAdsNativeAdId.startsWith("error")) {
                        AdLoader.Builder builder = new AdLoader.Builder(activity, googleAdsNativeAdId);
                        // Loaded and failed events go to separate listener objects, both tied to
                        // this provider and the same native ad.
                        builder.forUnifiedNativeAd(new NativeAdLoadedListener(this, nativeAd));
                        builder.withAdListener(new NativeAdFailedListener(this, nativeAd));
                        builder.withNativeAdOptions((new NativeAdOptions.Builder()).build());

                        AdLoader adLoader = builder.build();
                        if (Looper.myLooper() == Looper.getMainLooper()) {
                            AdRequest.Builder builder1 = new AdRequest.Builder();
                            if (ConsentManager.nonPersonalized) {
                                Bundle extras = new Bundle();
                                extras.putString("npa", "1");
                                builder1.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                            }

                            adLoader.loadAd(builder1.build());
                        } else {
                            Utilities.runOnUiThread(new NativeLoadTask(adLoader));
                        }
                    } else if (this.listener != null) {
                        // The "error:" prefix is stripped before logging, so a returned "error:x"
                        // is logged as "x".
                        this.listener.logMessage("admob", googleAdsNativeAdId.replace("error:", ""));
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    adEventListener.logMessage("admob", e.getMessage());
                    e.printStackTrace();
                }

            }
        } else {
            String message = "Garrevo not available";
            if (AdUtils.isAppInBackground()) {
                message = "app in background";
            }

            adEventListener.logMessage("admob", message);
        }
    }

    /**
     * The first call creates the interstitial, which starts loading, and returns false. Later
     * calls report isLoaded and start a new load when the ad is neither loaded nor loading. If
     * creation returns null, the field stays null and the next call tries creation again.
     */
    public final Boolean isInterstitialReady(Context context, InterstitialCallback callback) {
        if (this.interstitialAd == null) {
            this.interstitialAd = this.createInterstitial(context, callback);
            return false;
        } else {
            boolean loading = false;
            boolean loaded = this.interstitialAd.isLoaded();
            // Reload only when the ad is neither loaded nor loading
            if (!loaded) {
                loading = this.interstitialAd.isLoading();
                if (!loading) {
                    loadInterstitial(this.interstitialAd);
                }
            }

            // Returns the state from before any reload, so a call that triggers a load still
            // returns false.
            return loaded;
        }
    }

    /**
     * Returns an InterstitialAd that has started loading, or null when any check fails.
     */
    public final InterstitialAd createInterstitial(Context context, InterstitialCallback callback) {
        this.lastLoadTime = AdUtils.currentTime();
        if (!AdUtils.isAppInBackground() && AdUtils.isGarrevoAvailable()) {
            StoragePrefs garrevoCore = getGarrevoCore(context);
            if (!garrevoCore.isAdvertiseEnabled()) {
                if (this.listener != null) {
                    this.listener.logMessage("admob", "Advertise not enable");
                }

                return null;
            } else {
                try {
                    initAds(context);
                    InterstitialAd interstitialAd = new InterstitialAd(context);
                    StoragePrefs prefs = StoragePrefs.instance;
                    String interstitialUnitIds;
                    synchronized (StoragePrefs.instance) {
                        interstitialUnitIds = GarrevoPlus.isTestMode() ? "[{\"id\":\"ca-app-pub-3940256099942544/1033173712\"}]"
                                : prefs.preferences.getString("GOOGLE_ADS_INTERSTITIAL_UNIT_ID", "");
                    }
                    // This first pick only screens for an error result; the id actually set below
                    // comes from a second read and pick of the same list.
                    String googleAdsInterstitialId = RemoteConfig.pickUnitIdForCarrier(interstitialUnitIds,context);
                    if (googleAdsInterstitialId.startsWith("error")) {
                        if (this.listener != null) {
                            this.listener.logMessage("admob", googleAdsInterstitialId);
                        }

                        return null;
                    }

                    StoragePrefs unitPrefs = StoragePrefs.instance;
                    String adUnitIds;
                    synchronized (StoragePrefs.instance) {
                        adUnitIds = GarrevoPlus.isTestMode() ? "[{\"id\":\"ca-app-pub-3940256099942544/1033173712\"}]"
                                : unitPrefs.preferences.getString("GOOGLE_ADS_INTERSTITIAL_UNIT_ID", "");
                    }
                    interstitialAd.setAdUnitId(RemoteConfig.pickUnitIdForCarrier(adUnitIds,context));
                    // The listener holds the caller's callback and the prefs, so it can report
                    // this ad's events.
                    interstitialAd.setAdListener(new InterstitialAdListener(this, callback, garrevoCore));
                    loadInterstitial(interstitialAd);
                    // Returned before loading finishes; readiness is polled through
                    // isInterstitialReady.
                    return interstitialAd;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    if (this.listener != null) {
                        this.listener.logMessage("admob", e.getMessage());
                    }

                    return null;
                }
            }
        } else {
            if (this.listener != null) {
                String message = "Garrevo not available";
                if (AdUtils.isAppInBackground()) {
                    message = "app in background";
                }

                this.listener.logMessage("admob", message);
            }

            return null;
        }
    }

    /**
     * The rewarded unit id is checked before initAds, so an error id avoids SDK initialization.
     * The listener is set and the load started on the main thread, either directly or through
     * RewardedAdLoader.
     */
    public final RewardedVideoAd createRewarded(Activity activity, RewardedCallback callback) {
        this.lastLoadTime = AdUtils.currentTime();
        if (!AdUtils.isAppInBackground() && AdUtils.isGarrevoAvailable()) {
            StoragePrefs garrevoCore = getGarrevoCore(activity);
            if (!garrevoCore.isAdvertiseEnabled()) {
                if (this.listener != null) {
                    this.listener.logMessage("admob", "Advertise not enable");
                }
                return null;
            } else {

                StoragePrefs prefs = StoragePrefs.instance;
                String rewardedUnitIds;
                synchronized (StoragePrefs.instance) {
                    rewardedUnitIds = GarrevoPlus.isTestMode() ? "[{\"id\":\"ca-app-pub-3940256099942544/5224354917\"}]"
                            : prefs.preferences.getString("GOOGLE_ADS_REWARDED_UNIT_ID", "");
                }
                String googleAdsRewardedId = RemoteConfig.pickUnitIdForCarrier(rewardedUnitIds,activity);
                if (googleAdsRewardedId.startsWith("error")) {
                    if (this.listener != null) {
                        this.listener.logMessage("admob", googleAdsRewardedId);
                    }
                    return null;
                }

                try {
                    initAds(activity);
                    // Uses the SDK's rewarded instance for this activity rather than constructing
                    // a new ad.
                    RewardedVideoAd rewardedAd = MobileAds.getRewardedVideoAdInstance(activity);
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        Utilities.runOnUiThread(new RewardedAdLoader(this, callback, rewardedAd, activity));
                    } else {
                        rewardedAd.setRewardedVideoAdListener(new RewardedAdListener(this, callback));
                        loadRewardedAd(rewardedAd, activity);
                    }

                    // Returned at once, even when the setup was only posted, so the listener may
                    // not be attached yet.
                    return rewardedAd;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    if (this.listener != null) {
                        this.listener.logMessage("admob", e.getMessage());
                    }
                    return null;
                }
            }
        } else {
            if (this.listener != null) {
                String message = "Garrevo not available";
                if (AdUtils.isAppInBackground()) {
                    message = "app in background";
                }
                this.listener.logMessage("admob", message);
            }

            return null;
        }
    }

    /**
     * Null is ignored. Off the main thread, InterstitialLoadTask carries the ad to the UI thread
     * to load there.
     */
    public final void loadInterstitial(InterstitialAd interstitialAd) {
        if (interstitialAd != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                AdRequest.Builder builder = new AdRequest.Builder();
                if (ConsentManager.nonPersonalized) {
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");
                    builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                }

                interstitialAd.loadAd(builder.build());
            } else {
                Utilities.runOnUiThread(new InterstitialLoadTask(interstitialAd));
            }
        }

    }

    /**
     * Static so RewardedAdLoader can call it. Both callers run it on the main thread. It reads and
     * picks the unit id again from the same stored list that createRewarded checked.
     */
    public static void loadRewardedAd(RewardedVideoAd rewardedAd, Activity activity) {
        AdRequest.Builder builder = new AdRequest.Builder();
        if (ConsentManager.nonPersonalized) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        AdRequest build = builder.build();
        StoragePrefs prefs = StoragePrefs.instance;
        String rewardedUnitIds;
        synchronized (StoragePrefs.instance) {
            rewardedUnitIds = GarrevoPlus.isTestMode() ? "[{\"id\":\"ca-app-pub-3940256099942544/5224354917\"}]"
                    : prefs.preferences.getString("GOOGLE_ADS_REWARDED_UNIT_ID", "");
        }
        String googleAdsRewardedId = RemoteConfig.pickUnitIdForCarrier(rewardedUnitIds,activity);
        rewardedAd.loadAd(googleAdsRewardedId, build);
    }

    /**
     * The first call creates the ad and returns false. Later calls only return isLoaded and,
     * unlike isInterstitialReady, never start a reload.
     */
    public final Boolean isRewardedReady(Activity activity, RewardedCallback callback) {
        if (this.rewardedAd == null) {
            this.rewardedAd = this.createRewarded(activity, callback);
            return false;
        } else {
            return this.rewardedAd.isLoaded();
        }
    }
}
