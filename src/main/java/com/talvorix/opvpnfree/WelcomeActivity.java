/*
 * Splash screen that checks for a network, fetches the server list and ad settings, and hands off
 * to HomeActivity. With no network it shows a dialog with mobile settings, Wi-Fi settings and
 * retry buttons; otherwise loadAppDetails runs at once. Each failed fetch or parse goes through
 * retry, which requests the whole list again until the shared retryCount is spent. showAds chooses
 * the splash ad by its type string, and every route out of it ends in openHome, which starts
 * HomeActivity at most once.
 */
package com.talvorix.opvpnfree;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.talvorix.opvpnfree.model.Admobe;
import com.talvorix.opvpnfree.model.AppDetailsResponse;
import com.talvorix.opvpnfree.model.Blocked;
import com.talvorix.opvpnfree.model.Server;
import com.talvorix.opvpnfree.web_service.ApiInterface;
import com.talvorix.opvpnfree.web_service.RetrofitClient;

import java.util.ArrayList;
import java.util.List;

import me.garrevo.cheshmakplussdk.advertise.GarrevoInterstitialAd;
import me.garrevo.cheshmakplussdk.advertise.InterstitialCallback;
import me.garrevo.cheshmakplussdk.core.GarrevoPlus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Launcher. Loads the server list and the ad settings, stores the house ad and the ad settings,
 * then has ConfigFileCallback store the default server's config. After the splash ad (by
 * interstitial_splash_type) it opens HomeActivity. Failures retry while retryCount is 4 or less,
 * then show reloadLayout.
 */
public class WelcomeActivity extends AppCompatActivity {

    /**
     * Decrypts the server configs. ServerAdapter uses the same key.
     */
    public static String appKey = "k7Fl8Di4Mk1Wy7Hj";
    public String logTag = "webTag";
    /**
     * Replaced by each successful response; the default server's config id is looked up in it.
     */
    public List<Server> servers = new ArrayList<>();
    public List<Blocked> blockedList = new ArrayList<>();
    public TextView statusView;
    public LinearLayout reloadLayout;
    public SharedPreferences prefs;
    /**
     * Counts retries since the last manual reload.
     */
    public int retryCount = 0;
    public AdConfigManager adConfig;
    public InterstitialAd interstitialAd;
    public GarrevoInterstitialAd garrevoInterstitial;
    /**
     * Set when a Garrevo splash ad loads while the activity is still running; the 8 s timeout
     * opens HomeActivity only while this is false.
     */
    public boolean adLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // Runs first, ahead of any Garrevo interstitial that showAds creates later.
        GarrevoPlus.initialize(this);
        statusView = findViewById(R.id.tv_status);
        reloadLayout = findViewById(R.id.la_reload);
        adConfig = new AdConfigManager(this);

        reloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without this reset, the next failure would show the reload layout again at once,
                // because retryCount would still be above 4.
                retryCount = 0;
                reloadLayout.setVisibility(View.GONE);
                loadAppDetails();
            }
        });

        // Stays false if the connectivity check throws, so an error there is treated like having
        // no network and the dialog appears.
        boolean isInternetAvailable = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            // A missing active network (null) counts as offline, and so does one that is present
            // but not connected.
            isInternetAvailable = (activeNetwork != null && activeNetwork.isConnected());
        } catch (Exception e) {
            Log.e("isInternetAvailable:", e.toString());
        }
        if (!isInternetAvailable) {
            Dialog dialog = new Dialog(WelcomeActivity.this, R.style.CustomAlertDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_network_disabled);
            dialog.setCancelable(true);
            // The copied attributes keep the dialog's other window settings and change only its
            // width, which becomes the full screen width.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            AppCompatButton bt_mobile = dialog.findViewById(R.id.bt_mobile);
            bt_mobile.setOnClickListener(new NetworkSettingsClickListener(this));
            AppCompatButton bt_wifi = dialog.findViewById(R.id.bt_wifi);
            bt_wifi.setOnClickListener(new WifiSettingsClickListener(this));
            AppCompatButton bt_retry = dialog.findViewById(R.id.bt_retry);
            bt_retry.setOnClickListener(new RestartClickListener(this, dialog));
            dialog.show();
            dialog.getWindow().setAttributes(lp);
        } else {
            loadAppDetails();
        }
    }

    public void loadAppDetails() {
        statusView.setText("GETTING SERVER LIST");
        // Declared final so that the response callback below can reuse the same service for the
        // config request.
        final ApiInterface apiInterface = RetrofitClient.getRetrofit().create(ApiInterface.class);
        apiInterface.getDetails().enqueue(new Callback<AppDetailsResponse>() {
            @Override
            public void onResponse(Call<AppDetailsResponse> call, Response<AppDetailsResponse> response) {
                if (response.isSuccessful()) {
                    Log.i(logTag, "getDetails: SUCCES");
                    try {
                        // A null body throws here and is caught below, so it becomes a retry just
                        // like a network error.
                        servers = response.body().getServers();
                        blockedList = response.body().getBlocked();
                        // The ad settings go under the keys their readers use. The connect-time
                        // type comes as "interstitial_main_type_c" and is read as
                        // "interstitial_main_c_type".
                        Admobe admobe = response.body().getAdmobes().get(0);
                        // Every key is put before the single apply(), so the settings are stored
                        // together; an empty admobes list throws at get(0) before any key is put.
                        adConfig.editor.putString("banner_server_type", admobe.getBanner_server_type());
                        adConfig.editor.putString("banner_server", admobe.getBanner_server());
                        adConfig.editor.putString("interstitial_splash_type", admobe.getInterstitial_splash_type());
                        adConfig.editor.putString("interstitial_splash", admobe.getInterstitial_splash());
                        adConfig.editor.putString("interstitial_main_type", admobe.getInterstitial_main_type());
                        adConfig.editor.putString("interstitial_main", admobe.getInterstitial_main());
                        adConfig.editor.putString("interstitial_main_c_type", admobe.getInterstitial_main_type_c());
                        adConfig.editor.putString("interstitial_main_c", admobe.getInterstitial_main_c());
                        adConfig.editor.putString("native_main_type", admobe.getNative_main_type());
                        adConfig.editor.putString("native_main", admobe.getNative_main());
                        adConfig.editor.putString("native_close_dialog_type", admobe.getNative_close_dialog_type());
                        adConfig.editor.putString("native_close_dialog", admobe.getNative_close_dialog());
                        // Stored before the house ad is read, so a failure from this point on
                        // still leaves these settings written when the retry starts.
                        adConfig.editor.apply();
                        // The house ad HomeActivity shows when ad_active is "1".
                        Blocked houseAd = blockedList.get(0);
                        // An empty blocked list has already thrown at get(0), before this editor
                        // is created.
                        SharedPreferences.Editor editor = getSharedPreferences("app_details", Context.MODE_PRIVATE).edit();
                        editor.putString("ad_active", houseAd.getAd_active());
                        editor.putString("ad_title", houseAd.getAd_title());
                        editor.putString("ad_dec", houseAd.getAd_dec());
                        editor.putString("ad_button_title", houseAd.getAd_button_title());
                        editor.putString("ad_button_link", houseAd.getAd_button_link());
                        editor.putString("ad_img", houseAd.getAd_img());
                        editor.apply();
                        statusView.setText("GETTING CONFIG");
                        // default_server is an index into servers; its "file" is the config id.
                        int fileId = Integer.parseInt(servers.get(houseAd.getDefault_server()).getFileID());
                        // An out-of-range default_server or a non-numeric file id throws before
                        // this request, so no config is fetched and retry runs instead.
                        apiInterface.getFile(fileId).enqueue(new ConfigFileCallback(WelcomeActivity.this));
                    } catch (Exception e) {
                        Log.i(logTag, "getDetails: error is " + e);
                        // A parse failure after the ad settings were applied still retries the
                        // whole list request.
                        retry();
                    }
                } else {
                    Log.i(logTag, "getDetails: " + response.message());
                    // The HTTP status message is shown to the user before the retry starts.
                    statusView.setText("OOPS WE HAVE A PROBLEM " + response.message());
                    retry();
                }
            }

            @Override
            public void onFailure(Call<AppDetailsResponse> call, Throwable t) {
                Log.i(logTag, "getDetails: Failure " + t);
                statusView.setText("OOPS WE HAVE A PROBLEM " + t.toString());
                retry();
            }
        });
    }

    /**
     * The retry rule of ConfigFileCallback, shared with it through retryCount.
     */
    public void retry() {
        // Example: the first request fails with retryCount 0, so the count becomes 1 and the list
        // loads again. After the fifth retry the count is 5, and the next failure finds 5 > 4 and
        // shows reloadLayout. That makes six requests in all before the user must tap reload.
        if (retryCount > 4) {
            reloadLayout.setVisibility(View.VISIBLE);
        } else {
            retryCount = retryCount + 1;
            loadAppDetails();
        }
    }

    /**
     * The splash interstitial by type, then HomeActivity. An ad that has not loaded after 8 s is
     * given up.
     */
    public void showAds(String type) {
        Log.i(logTag, "showAds: type is " + type);
        // Precondition: type is non-null, because equals on null throws. Any value other than the
        // two names skips the ad and opens HomeActivity at once, with no timeout posted.
        if (type.equals("admob")) {
            interstitialAd = new InterstitialAd(this);
            // The unit id is the interstitial_splash value that loadAppDetails stored.
            interstitialAd.setAdUnitId(adConfig.getInterstitialSplashId());
            interstitialAd.setAdListener(new WelcomeAdListener(this));
            interstitialAd.loadAd(new AdRequest.Builder().build());
        } else if (type.equals("garrevo")) {
            garrevoInterstitial = new GarrevoInterstitialAd(this, new InterstitialCallback() {
                @Override
                public void onAdClosed() {
                    Log.i(logTag, "onAdClosed: garrevo close");
                    // After a Garrevo ad has loaded, closing it is the way on, since the timeout
                    // does nothing once adLoaded is true.
                    openHome();
                }

                @Override
                public void onAdFailedToLoad() {
                    Log.i(logTag, "onAdFailedToLoad: garrevo failed");
                    // A failure opens HomeActivity at once instead of waiting for the timeout; the
                    // later timeout call is then ignored by the guard in openHome.
                    openHome();
                }

                @Override
                public void onAdLoaded() {
                    Log.i(logTag, "onAdLoaded: garrevo is loaded");
                    // If the timeout has already opened HomeActivity, the activity is finishing,
                    // so the ad is not shown and adLoaded stays false.
                    if (!isFinishing()) {
                        adLoaded = true;
                        garrevoInterstitial.show();
                    }
                }

                @Override
                public void onAdOpened() {
                    Log.i(logTag, "onAdOpened: garrevo open");
                }
            });
        } else {
            openHome();
            return;
        }
        // The Handler uses the looper of the thread that calls showAds, so openHome runs on that
        // thread after 8000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!adLoaded) {
                    openHome();
                }
            }
        }, 8000);
    }

    public void openHome() {
        // After the first call, finish() makes isFinishing() true, so the timeout, failure and
        // close callbacks may all call this but HomeActivity starts only once.
        if (!isFinishing()) {
            startActivity(new Intent(WelcomeActivity.this, HomeActivity.class));
            finish();
        }
    }
}
