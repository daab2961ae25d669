/*
 * Bridge object whose @JavascriptInterface methods are called by ad page scripts on a WebView
 * thread rather than the UI thread. It answers queries about installed packages, the carrier,
 * orientation and version numbers, records events through EventTracker, and forwards load, failure
 * and click reports to the AdEventListener under network "chsh". Load success also reaches an
 * InterstitialCallback or GarrevoBannerAd callback held as the target. close dismisses the
 * container through BannerDismissTask, and action and loadInParallel hand JSON commands to
 * ActionHandler and NetworkLoadTask.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import me.garrevo.cheshmakplussdk.core.ActionHandler;
import me.garrevo.cheshmakplussdk.core.network.NetworkConfigParser;
import me.garrevo.cheshmakplussdk.core.network.NetworkLoadTask;
import me.garrevo.cheshmakplussdk.core.utils.CarrierInfo;
import me.garrevo.cheshmakplussdk.eventlib.EventTracker;

public class WebViewHandler implements AdInterface {
    public Context context;
    public Object adCallbackTarget;
    public AdEventListener eventListener;
    public AdContainer container;
    public Boolean isBanner;

    /**
     * Keeps only the context, so listener and target calls do nothing, close finds no container,
     * and sendEvent records with type "in".
     */
    public WebViewHandler(Context ctx, Activity act) {
        context = ctx;
    }

    public WebViewHandler(Context ctx, View view, Object target, AdEventListener listener) {
        context = ctx;
        adCallbackTarget = target;
        eventListener = listener;
    }

    /**
     * isBanner may be null, which sendEvent treats as not a banner.
     */
    public WebViewHandler(Context ctx, View view, Object target, AdEventListener listener, AdContainer cnt, Boolean isBanner) {
        context = ctx;
        adCallbackTarget = target;
        eventListener = listener;
        container = cnt;
        this.isBanner = isBanner;
    }

    @JavascriptInterface
    @Override
    public boolean isPackageInstalled(String packageName) {
        // getPackageInfo throws NameNotFoundException for a package that is not installed, and
        // that maps to false.
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @JavascriptInterface
    @Override
    public String getCarrierName() {
        return CarrierInfo.getCarrierName(context);
    }

    @JavascriptInterface
    @Override
    public int getGarrevoVersion() {
        return AdManager.getGarrevoVersion();
    }

    @JavascriptInterface
    @Override
    public boolean isLandscape() {
        // Square or undefined orientation returns false.
        int orientation = context.getApplicationContext().getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @JavascriptInterface
    @Override
    public int getGarrevoPlusVersion() {
        return 29;
    }

    @JavascriptInterface
    @Override
    public void loadInParallel(final String adNetworks) {
        // Null input is ignored, and malformed JSON is only printed.
        if (adNetworks == null) return;
        try {
            JSONArray networks = new JSONArray(adNetworks);
            NetworkConfigParser configParser = new NetworkConfigParser(networks);
            try {
                // One parser is shared by all tasks, with one NetworkLoadTask per entry on the
                // thread pool, so entries load concurrently. A failure while starting tasks stops
                // the loop but is not rethrown.
                for (int i = 0; i < configParser.networks.length(); i++) {
                    new NetworkLoadTask(configParser, i).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    @JavascriptInterface
    public void alert(String msg) {
        // Off the main thread, the message is posted to the main looper in an AlertShowTask and
        // this call returns at once, since dialogs must be built on the UI thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new AlertShowTask(this, msg));
            return;
        }
        final Dialog dialog = new Dialog(context);
        // requestFeature must come before setContentView, or Android throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        RelativeLayout layout = new RelativeLayout(context);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Padding values are in pixels.
        layout.setPadding(30, 30, 30, 30);

        ScrollView sv = new ScrollView(context);
        TextView textView = new TextView(context);

        RelativeLayout.LayoutParams textViewParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textViewParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textViewParam.addRule(RelativeLayout.CENTER_VERTICAL);

        textView.setLayoutParams(textViewParam);
        sv.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setText(msg);
        sv.addView(textView);
        layout.addView(sv);

        dialog.setContentView(layout);
        dialog.show();
    }

    @Override
    @JavascriptInterface
    public void close() {
        try {
            // A container that is not an ActivityHolder throws on the cast, and the catch turns
            // close into a no-op. Otherwise BannerDismissTask runs on that activity's UI thread.
            if (container != null)
                ((ActivityHolder) container).activity.runOnUiThread(
                        new BannerDismissTask((ActivityHolder) container)
                );
        } catch (Exception ignored) {
        }
    }

    @Override
    @JavascriptInterface
    public void sendEvent(String eventName, String jsonData) {
        if (jsonData == null)
            return;
        try {
            JSONObject data = new JSONObject(jsonData);
            // The type is "bn" only when isBanner is TRUE, so null counts as interstitial;
            // malformed JSON is printed and dropped.
            EventTracker.instance.recordEvent(eventName, "chsh", Boolean.TRUE.equals(isBanner) ? "bn" : "in", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    @JavascriptInterface
    public void onAdLoaded(String jsonData) {
        try {
            if (adCallbackTarget != null) {
                // Both checks run, so a target matching both types notifies both callbacks. Any
                // exception from a callback is swallowed by the outer catch.
                if (adCallbackTarget instanceof InterstitialCallback)
                    ((InterstitialCallback) adCallbackTarget).onAdLoaded();
                if (adCallbackTarget instanceof GarrevoBannerAd && ((GarrevoBannerAd) adCallbackTarget).getBannerCallback() != null)
                    ((GarrevoBannerAd) adCallbackTarget).getBannerCallback().onAdLoaded();
            }

            if (eventListener != null) {
                try {
                    JSONObject data = new JSONObject(jsonData);
                    eventListener.sendEvent("chsh", data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ignored) {
        }

    }

    @Override
    @JavascriptInterface
    public void onAdFailedToLoad() {
        // Reported as a message, which listeners such as MrecEventListener treat as this network's
        // failure and use to try the next network.
        if (eventListener != null)
            eventListener.logMessage("chsh", "webView onAdFailedToLoad");
    }


    @Override
    @JavascriptInterface
    public void clicked(String jsonData) {
        if (eventListener != null) {
            try {
                JSONObject data = new JSONObject(jsonData);
                eventListener.logEventData("chsh", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    @JavascriptInterface
    public void action(String cmd) {
        try {
            JSONObject data = new JSONObject(cmd);
            // The handler is created for the effect of its constructor and is not kept.
            new ActionHandler(data, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
