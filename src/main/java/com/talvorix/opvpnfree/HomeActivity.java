/*
 * Drives a connect through shared flags in App: checkInternetAndConnect reads the chosen server
 * from the "connection_data" preferences, startVpnConnection sets App.connectionState to 1 and
 * starts LaunchVPN, updateState moves it to 2 on CONNECTED, and a one-second CountDownTimer waits
 * for that or gives up when its count reaches 1. App.vpnStarted decides whether the next click
 * connects or opens the close dialog, and vpnStateReady decides whether that dialog may stop the
 * VPN. The profile is saved and found again under the name Build.MODEL, which is how stopVpn
 * removes it. onResume binds the service into m_service and registers the VpnStatus listeners, and
 * onPause and onStop undo them.
 */
package com.talvorix.opvpnfree;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.Glide;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.App;
import de.blinkt.openvpn.core.ConfigParser;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.IOpenVPNServiceInternal;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import me.garrevo.cheshmakplussdk.advertise.GarrevoInterstitialAd;
import me.garrevo.cheshmakplussdk.advertise.GarrevoNativeBannerAd;
import me.garrevo.cheshmakplussdk.advertise.InterstitialCallback;
import me.garrevo.cheshmakplussdk.advertise.NativeBannerCallback;

/**
 * Home screen. It builds and stops the VPN profile from the stored config, shows the ads and the
 * drawer menu, and receives VpnStatus callbacks through updateState, updateByteCount and
 * setConnectedVPN. A UiUpdateThread started in onCreate redraws the flag, the button and the
 * status text every 500 ms.
 */
public class HomeActivity extends AppCompatActivity implements VpnStatus.ByteCountListener, VpnStatus.StateListener {


    /**
     * Set to 10 when a connect starts and raised on each timer tick by the lo_10dpGrid dimension
     * in pixels.
     */
    public int tickCounter = 0;
    /**
     * True when the stored file_id is neither empty nor "NA". It is recomputed in onResume and in
     * checkInternetAndConnect, and UiUpdateTask redraws the button and status text only while it
     * is true.
     */
    public boolean hasFile = false;
    /**
     * The chosen server as read from "connection_data": fileContent is the Base64-decoded config
     * text, city goes into the status text and imageCode picks the flag in UiUpdateTask. The
     * "NULL" values last only until onResume replaces them with stored values or "NA".
     */
    public String fileId = "NULL", fileContent = "NULL", city = "NULL", imageCode = "NULL";

    /**
     * homeImage toggles the drawer; serverFlagImage and vpnStateImage are redrawn by UiUpdateTask
     * on each tick.
     */
    public ImageView homeImage, serverFlagImage, vpnStateImage;

    /**
     * Drawer entries plus the help row and the house-ad container. Each gets its click listener or
     * visibility in onCreate.
     */
    public LinearLayout

            mainServersNav,
            supportNav,
            shareNav,
            rateNav,
            privacyNav,
            otherAppNav,
            telegramNav,
            settingNav,
            aboutNav,
            helpLayout,
            helpNav,
            adContainer;

    /**
     * downloadButton opens the house-ad link; connectButton shows "ON" or "OFF" as set by
     * UiUpdateTask and starts checkInternetAndConnect on click.
     */
    public Button  downloadButton, connectButton;

    /**
     * titleText and descText are filled from the house-ad preferences, while serverNameText and
     * topMessageText are rewritten by UiUpdateTask.
     */
    public TextView  descText, titleText, serverNameText,topMessageText;


    /**
     * Set to "en" in onCreate and written into this activity's resource configuration.
     */
    public Locale locale;

    /**
     * Set by serviceConnection once the bind made in onResume completes, and set to null on
     * disconnect. stopVpn calls the service only while this is non-null.
     */
    public IOpenVPNServiceInternal m_service;

    public static final int defaultCode = 0;
    /**
     * Builds a VpnProfile from fileContent and hands its UUID to LaunchVPN. It reads todayDate and
     * appSettings, so it must run after onCreate. Every failure is caught here, so a failed parse
     * or save ends the start quietly. App.connectionState stays at 1 until the caller's connect
     * timer runs out.
     */
    public static void startVpnConnection(HomeActivity activity, String fileContent) {

        // "daily_usage" keeps one counter per day under todayDate followed by "_connections", plus
        // "total_connections". Missing keys read as 0, so the first connect of a day stores 1 and
        // raises the total by one.
        SharedPreferences sharedPref = activity.getSharedPreferences("daily_usage", Context.MODE_PRIVATE);
        long newConnection = sharedPref.getLong(activity.todayDate + "_connections", 0);
        long totalConnection = sharedPref.getLong("total_connections", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong(activity.todayDate + "_connections", newConnection + 1);
        editor.putLong("total_connections", totalConnection + 1);
        editor.apply();
        Bundle params = new Bundle();
        params.putString("device_id", App.deviceId);
        params.putString("city", activity.city);
        // UiUpdateTask's App.connectionState == 1 branch picks this up on its next tick.
        App.connectionState = 1;



        // The connect path uses the "interstitial_main_c" keys and admobInterstitialBackup, while
        // the close dialog uses the "interstitial_main" keys and admobInterstitial. An empty or
        // unknown type does nothing here.
        String interstitialAdType = activity.appSettings.preferences.getString("interstitial_main_c_type", "");
        String interstitialAdId = activity.appSettings.preferences.getString("interstitial_main_c", "");
        Log.i(activity.logTag, "loadInterstitialAd: type is " + interstitialAdType);
        Log.i(activity.logTag, "loadInterstitialAd: id  is " + interstitialAdId);
        if (interstitialAdType.equals("admob")) {
            Log.i("webTag1", "admob is run");
            // The id is set inside a try so that a throw from setAdUnitId() does not stop the request below.
            try {
                activity.admobInterstitialBackup.setAdUnitId(interstitialAdId);
            } catch (Exception e) {

            }

            // A new request is sent on every connect, even when an earlier one already loaded.
            activity.admobInterstitialBackup.loadAd(new AdRequest.Builder().build());
        } else if (interstitialAdType.equals("garrevo")) {
            // Nothing is requested for "garrevo" here; the ad object built in onCreate is only
            // checked, and it is shown further down only if it has already loaded.
            if (activity.garrevoInterstitial.isLoaded()) {
                Log.i("webTag1", "garrevo is loaded");

            }
        }

        // Read from the same key as interstitialAdType, so both branches pick the same ad network.
        String interstitialShowType = activity.appSettings.preferences.getString("interstitial_main_c_type", "");
        if (interstitialShowType.equals("admob")) {
            Log.i("webTag1", "admob is show 0");
            // For "admob" only a listener is attached here; this method makes no show call.
            activity.admobInterstitialBackup.setAdListener(new HomeAdListener(activity));
        } else if (interstitialShowType.equals("garrevo")) {
            Log.i("webTag1", "garrevo is show 0");

            if (activity.garrevoInterstitial.isLoaded()) {
                activity.garrevoInterstitial.show();
                Log.i("webTag1", "garrevo is show");
            }
        }
        try {
            // Both fields are reset first, so this connect never parses with a stream or reader
            // left from an earlier one.
            activity.configStream = null;
            activity.configReader = null;
            try {
                // The decoded config text is turned back into UTF-8 bytes so ConfigParser can read
                // it line by line.
                activity.configStream = new ByteArrayInputStream(fileContent.getBytes(Charset.forName("UTF-8")));
            } catch (Exception e) {

                Bundle params1 = new Bundle();
                params1.putString("device_id", App.deviceId);
                params1.putString("exception", "MA11" + e.toString());
            }
            try {
                activity.configReader = new BufferedReader(new InputStreamReader(activity.configStream));
            } catch (Exception e) {

                Bundle params1 = new Bundle();
                params1.putString("device_id", App.deviceId);
                params1.putString("exception", "MA12" + e.toString());
            }
            // A new parser for each connect; the parsed result stays in configParser until the
            // next start.
            activity.configParser = new ConfigParser();
            try {
                activity.configParser.parseConfig(activity.configReader);
            } catch (Exception e) {
                Bundle params1 = new Bundle();
                params1.putString("device_id", App.deviceId);
                params1.putString("exception", "MA13" + e.toString());
                // Returning here means no profile is saved and nothing is launched, although the
                // usage counters and App.connectionState = 1 were already written above.
                return;
            }
            // A throw here goes to the outer catch.
            activity.vpnProfile = activity.configParser.convertProfile();
            // With this flag true, the package list filled below is marked as disallowed apps for
            // the profile.
            activity.vpnProfile.mAllowedAppsVpnAreDisallowed = true;
            // Blocked packages come from "app_values"/"app_details". That value is Base64 of JSON
            // {"blocked":[{"app":...}]}, and each "app" value is appended to vpnProfile.mAllowedAppsVpn.
            SharedPreferences prefs = activity.getSharedPreferences("app_values", Context.MODE_PRIVATE);
            String appsString = prefs.getString("app_details", "NA");

            // The decoded bytes are turned into a String with the platform default charset before
            // JSON parsing.
            String decodedData = new String(Base64.decode(appsString, Base64.DEFAULT));
            try {
                JSONObject jsonRootObject = new JSONObject(decodedData);
                JSONArray jsonArray = jsonRootObject.getJSONArray("blocked");

                // Each entry needs an "app" string. A missing one throws JSONException out of the
                // loop, and the packages added before it stay in the list.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    activity.vpnProfile.mAllowedAppsVpn.add(jsonObject.getString("app"));
                    Log.e("packages", jsonObject.getString("app"));
                }
            } catch (JSONException e) {
                Bundle params1 = new Bundle();
                params1.putString("device_id", App.deviceId);
                params1.putString("exception", "MA14" + e.toString());
            }

            try {
                // mName gets Build.MODEL. getProfileByName(Build.MODEL) below and in stopVpn is called
                // with the same string, so these three must stay in step.
                String deviceName = Build.MODEL;
                activity.vpnProfile.mName = deviceName;
            } catch (Exception e) {
                Bundle params1 = new Bundle();
                params1.putString("device_id", App.deviceId);
                params1.putString("exception", "MA15" + e.toString());
            }
            // Credentials are cleared, so the profile carries no username or password from the
            // parsed config.
            activity.vpnProfile.mUsername = null;
            activity.vpnProfile.mPassword = null;
            try {


                // The shared ProfileManager instance; stopVpn gets the same one to remove the
                // profile again.
                activity.profileManager = ProfileManager.getInstance(activity);

                // The profile is stored under the UUID string that later goes into the LaunchVPN
                // extra. It is put before saveProfileList and saveProfile are called.
                activity.profileManager.profiles.put(activity.vpnProfile.mUuid.toString(), activity.vpnProfile);
                // The profile list is saved first, then the profile itself.
                activity.profileManager.saveProfileList(activity);
                activity.profileManager.saveProfile(activity, activity.vpnProfile, true, false);

                // vpnProfile is replaced by what getProfileByName returns for Build.MODEL. The UUID in
                // the intent comes from this object, not from the parsed one.
                activity.vpnProfile = activity.profileManager.getProfileByName(Build.MODEL);

                // LaunchVPN gets the profile by its UUID extra. startActivity returns at once, and
                // the result arrives later through updateState.
                Intent intent = new Intent(activity.getApplicationContext(), LaunchVPN.class);
                intent.putExtra("de.blinkt.openvpn.shortcutProfileUUID", activity.vpnProfile.mUuid.toString());
                intent.setAction(Intent.ACTION_MAIN);
                activity.startActivity(intent);
                // App.vpnStarted is cleared here. checkInternetAndConnect sets it to true again after the
                // timer starts.
                App.vpnStarted = false;
            } catch (Exception e) {
                Bundle params1 = new Bundle();
                params1.putString("device_id", App.deviceId);
                params1.putString("exception", "MA16" + e.toString());
            }

        } catch (Exception e) {
            Bundle params1 = new Bundle();
            params1.putString("device_id", App.deviceId);
            params1.putString("exception", "MA17" + e.toString());
        }

    }
    /**
     * Gates the close dialog's OK: the VPN is stopped only while this is true. It is cleared when
     * a connect starts. updateState sets it again on CONNECTED or NOPROCESS, and the connect timer
     * sets it once App.countDown falls to 20.
     */
    public boolean vpnStateReady = false;
    public CountDownTimer connectionTimer;


    /**
     * Resets App.connectionState, sets OpenVPNService.stoppedByUser and clears
     * lastConnectedProfile straight away. The service call and the profile step run only while
     * m_service is bound. With m_service null, only the flags change.
     */
    public void stopVpn() {

        // Zeroing the state first means the next UiUpdateTask tick shows the ready text, even if
        // the service call below fails.
        App.connectionState = 0;
        OpenVPNService.stoppedByUser = true;
        // lastConnectedProfile in the default preferences is overwritten with null.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putString("lastConnectedProfile", null);
        editor.apply();
        if (m_service != null) {
            try {
                // A RemoteException is caught on its own, so the profile removal below still runs.
                m_service.stopVPN(false);
            } catch (RemoteException e) {
                Bundle params1 = new Bundle();
                params1.putString("device_id", App.deviceId);
                params1.putString("exception", "MA18" + e.toString());

            }


            try {

                // Finds the profile by Build.MODEL, the name startVpnConnection gave it, and
                // deletes it, so each connect saves a new one.
                profileManager = ProfileManager.getInstance(this);
                vpnProfile = profileManager.getProfileByName(Build.MODEL);
                profileManager.removeProfile(this, vpnProfile);



            } catch (Exception e) {
                Bundle params1 = new Bundle();
                params1.putString("device_id", App.deviceId);
                params1.putString("exception", "MA17" + e.toString());
            }

        }

    }


    /**
     * Formatted only in onCreate, so it stays fixed for the life of the activity. A connect after
     * midnight still counts toward the day on which the activity was created.
     */
    public String todayDate;



    /**
     * Holds the UiUpdateThread started in onCreate. That thread checks this same field for
     * interruption, and onDestroy interrupts it.
     */
    public Thread updateThread;
    /**
     * Clicking anywhere on this layout calls checkInternetAndConnect, just like the connect
     * button.
     */
    public ConstraintLayout connectionLayout;


    /**
     * Receives the house-ad image through Glide when "ad_active" is "1".
     */
    public ImageView adLogoImage;



    /**
     * Holds the "garrevo" home native ad and becomes visible in that ad's onAdLoaded.
     */
    public ViewGroup garrevoAdContainer;

    /**
     * Built in the constructor, so it already exists when onResume binds with it and onPause
     * unbinds it.
     */
    public ServiceConnection serviceConnection;

    /**
     * Only "CONNECTED" and "NOPROCESS" change state. Any other string leaves App.vpnStarted,
     * App.connectionState and vpnStateReady as they are. The flag updates are posted with
     * runOnUiThread.
     */
    @Override
    public void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level) {

        Log.i("webTag", "updateState: is run");
        Log.i("webTag", "updateState: " + state);

        // The native ad retry runs on the caller's thread, before the flag changes below are
        // posted.
        if (state.equals("CONNECTED")) {
            if (nativeAdLoaded == false) {
                loadNativeAd(appSettings.preferences.getString("native_main_type", ""), appSettings.preferences.getString("native_main", ""));
            }

        }
        // Posting keeps these writes on the UI thread, where the connect timer and UiUpdateTask
        // read the same fields.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Example: a CONNECTED during a connect sets App.connectionState to 2. The timer's
                // next tick sees it, cancels itself and saves the remaining countdown as
                // connection_time.
                if (state.equals("CONNECTED")) {
                    App.vpnStarted = true;

                    App.connectionState = 2;

                    vpnStateReady = true;

                } else if (state.equals("NOPROCESS")) {

                    App.connectionState = 0;

                    vpnStateReady = true;

                    App.vpnStarted = false;
                }
            }
        });

    }

    /**
     * Returns true when any network whose type name is WIFI or MOBILE, ignoring case, reports
     * connected; other types do not count. Flags set before an exception are kept, so a failure
     * partway returns what was found up to that point, and an immediate failure returns false.
     */
    public static boolean isNetworkConnected(HomeActivity context) {
        boolean is3g = false;
        boolean isWifi = false;

        try {
            //check all possible available connection including Mobile and Wi-Fi network
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // Every network is checked; one connected WIFI or MOBILE network is enough.
            for (NetworkInfo ni : manager.getAllNetworkInfo()) {
                if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                    if (ni.isConnected())
                        isWifi = true;
                if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                    if (ni.isConnected())
                        is3g = true;
            }
        } catch (Exception e) {
            Bundle params = new Bundle();
            params.putString("device_id", App.deviceId);
            params.putString("exception", "MA10" + e.toString());

        }


        return is3g || isWifi;
    }

    /**
     * Called by the connect button, the connection layout and auto-connect in onResume. With no
     * active network it shows the settings dialog and does nothing else. Otherwise it reloads the
     * stored server and then does one of three things: shows the close dialog when App.vpnStarted is set,
     * opens the server list when there is no file, or starts a connection.
     */
    public void checkInternetAndConnect() {
        // Stays false unless an active network exists and is connected, so an exception here also
        // leads to the settings dialog.
        boolean isInternetAvailable = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            isInternetAvailable = (activeNetwork != null && activeNetwork.isConnected());
        } catch (Exception e) {
            Log.e("isInternetAvailable:", e.toString());
        }
        if (!isInternetAvailable) {

            // The dialog offers mobile settings, Wi-Fi settings and retry. Only the retry listener
            // also gets the dialog.
            Dialog dialog = new Dialog(HomeActivity.this, R.style.CustomAlertDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_network_disabled);
            dialog.setCancelable(true);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            // lp copies the window's attributes with the width widened to the parent; it is
            // applied after show.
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
            // The stored server is reloaded on every call instead of using the values from
            // onResume, with the same "NA" defaults.
            SharedPreferences prefs = this.getSharedPreferences("connection_data", Context.MODE_PRIVATE);
            fileId = prefs.getString("file_id", "NA");
            String encodedFile = prefs.getString("file", "NA");
            // "file" holds the config as Base64; fileContent is its decoded text.
            fileContent = new String(Base64.decode(encodedFile, Base64.DEFAULT));
            city = prefs.getString("city", "NA");
            imageCode = prefs.getString("image", "NA");
            Log.i(logTag, "onResume: image is " + imageCode);
            Log.i(logTag, "onResume: file id  is " + fileId);
            // A missing file_id yields "NA": like an empty id, it means no server was chosen yet.
            if (!fileId.isEmpty() && !fileId.equals("NA")) {
                hasFile = true;
            } else {
                hasFile = false;
            }

            // Built and then run straight away at the end of this branch, on the calling thread,
            // so its timer and flags are set before this method returns.
            final Runnable startRunnable = new Runnable() {
                @Override
                public void run() {
                    Log.i(logTag, "run is start: " + App.vpnStarted);
                    // App.vpnStarted is true from the end of a start until a stop, so a click
                    // while still connecting also opens the close dialog.
                    if (App.vpnStarted) {

                        showCloseDialog();

                    } else {
                        // With no stored server, the server list opens instead of a connect.
                        if (!hasFile) {
                            Intent intent = new Intent(HomeActivity.this, ServerActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                        } else if (isNetworkConnected(HomeActivity.this)) {
                            try {
                                Log.i(logTag, "run: start vpn is run 0");
                                // startVpnConnection catches its own failures, so this block still
                                // starts the timer when no VPN was launched.
                                startVpnConnection(HomeActivity.this, fileContent);
                                // Both runnables are posted on new Handlers bound to this thread's
                                // looper.
                                new Handler().postDelayed(new Delay500Runnable(), 500);
                                Log.i(logTag, "run: start vpn is run 1");
                                new Handler().postDelayed(new Delay1000Runnable(), 1000);
                                // App.countDown is the countdown the timer works on: 30 at start, minus
                                // one per tick. Connected on the 4th tick leaves 26, which is
                                // saved and passes the >= 25 rate check. After 10 ticks it is 20
                                // and vpnStateReady turns true. After 29 ticks it is 1 and the
                                // connection is stopped, inside the 32 s window.
                                tickCounter = 10;
                                // Reset to 30 on every connect, which also clears the 1 that a
                                // stop request may have left.
                                App.countDown = 30;
                                try {
                                    Log.i(logTag, "run: start vpn is run 2");
                                    // Ticks every second for up to 32 s. It is cancelled on
                                    // connect or when App.countDown reaches 1.
                                    connectionTimer = new CountDownTimer(32000, 1000) {
                                        public void onTick(long millisUntilFinished) {
                                            // countDown is a shared static, so UiUpdateTask can
                                            // shorten an attempt by setting it to 1.
                                            App.countDown -= 1;
                                            tickCounter += (int) getResources().getDimension(R.dimen.lo_10dpGrid);

                                            // 2 is the value updateState sets for
                                            // App.connectionState on CONNECTED. The
                                            // remaining count is saved as connection_time, and the
                                            // close dialog reads it later.
                                            if (App.connectionState == 2) {
                                                Log.i(logTag, "run: start vpn is run 3");
                                                // Cancelling inside onTick stops later ticks, but
                                                // the rest of this tick still runs, so the checks
                                                // below see the same countDown.
                                                connectionTimer.cancel();
                                                // prefs is read for "rate" below; the editor writes
                                                // "connection_time" as a string.
                                                SharedPreferences prefs = getSharedPreferences("settings_data", Context.MODE_PRIVATE);
                                                SharedPreferences.Editor editor = getSharedPreferences("settings_data", MODE_PRIVATE).edit();
                                                editor.putString("connection_time", String.valueOf(App.countDown));
                                                editor.apply();
                                                Log.i("webTag", "onTick: " + App.countDown);
                                                // Example: connected on the 5th tick leaves 25,
                                                // which qualifies; on the 6th tick 24 does not, and
                                                // no rate dialog is shown.
                                                if (App.countDown >= 25) {
                                                    String ratePopup = prefs.getString("rate", "false");
                                                    // The dialog appears only while "rate" in
                                                    // "settings_data" is still "false". Its OK, No and
                                                    // Later buttons get RateAppClickListener,
                                                    // RateDismissClickListener and DismissClickListener.
                                                    if (ratePopup.equals("false")) {
                                                        // Shown one second later as its own dialog, after
                                                        // this timer has already been cancelled.
                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                Dialog dialog = new Dialog(HomeActivity.this, R.style.CustomAlertDialog);
                                                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                                dialog.setContentView(R.layout.dialog_rate_us);
                                                                dialog.setCancelable(true);
                                                                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                                                                lp.copyFrom(dialog.getWindow().getAttributes());
                                                                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                                                                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                                                AppCompatButton okButton = dialog.findViewById(R.id.bt_ok);
                                                                okButton.setOnClickListener(new RateAppClickListener(HomeActivity.this));

                                                                AppCompatButton noButton = dialog.findViewById(R.id.bt_no);
                                                                noButton.setOnClickListener(new RateDismissClickListener(HomeActivity.this, dialog));

                                                                AppCompatButton laterButton = dialog.findViewById(R.id.bt_later);
                                                                laterButton.setOnClickListener(new DismissClickListener(HomeActivity.this, dialog));
                                                                dialog.show();
                                                                dialog.getWindow().setAttributes(lp);
                                                            }
                                                        }, 1000);
                                                    }
                                                }
                                            }
                                            // Example: after 10 ticks countDown is 20, so even
                                            // without CONNECTED the close dialog's OK can now stop
                                            // the attempt.
                                            if (App.countDown <= 20) {
                                                vpnStateReady = true;

                                            }
                                            // Gives up: stops the VPN and clears App.vpnStarted.
                                            // UiUpdateTask forces this branch by setting App.countDown
                                            // to 1.
                                            if (App.countDown <= 1) {

                                                // Cancelled before stopVpn, so no further tick can
                                                // call it again.
                                                connectionTimer.cancel();


                                                try {
                                                    Log.i(logTag, "run: start vpn is run 6");
                                                    // stopVpn resets App.connectionState to 0 and
                                                    // removes the Build.MODEL profile.
                                                    stopVpn();
                                                } catch (Exception e) {
                                                    Bundle params1 = new Bundle();
                                                    params1.putString("device_id", App.deviceId);
                                                    params1.putString("exception", "MA3" + e.toString());
                                                }

                                                App.vpnStarted = false;
                                            }
                                        }

                                        public void onFinish() {
                                            Log.i(logTag, "run: start vpn is run 7");
                                        }

                                    };
                                } catch (Exception e) {
                                    Log.i(logTag, "run: start vpn is run 8");
                                    Bundle params = new Bundle();
                                    params.putString("device_id", App.deviceId);
                                    params.putString("exception", "MA4" + e.toString());
                                }
                                // Started only after the object is built, so no tick can run
                                // before connectionTimer is assigned.
                                connectionTimer.start();


                                // Cleared only after the connect was started. updateState may set it again
                                // from its runOnUiThread block.
                                vpnStateReady = false;

                                // With App.vpnStarted true, the next click opens the close dialog instead
                                // of starting again.
                                App.vpnStarted = true;
                                Log.i(logTag, "run: start vpn is run 9");
                            } catch (Exception e) {
                                Log.i(logTag, "run: start vpn is run 10");
                                Bundle params = new Bundle();
                                params.putString("device_id", App.deviceId);
                                params.putString("exception", "MA5" + e.toString());
                            }

                        }
                    }
                }
            };
            startRunnable.run();
        }
    }

    /**
     * Builds the stop dialog: a native ad of the type in "native_close_dialog_type" loads above
     * the title and buttons, OK stops the VPN only while vpnStateReady is true, and both buttons
     * dismiss. It opens when a click finds App.vpnStarted set, and when onResume sees DISCCONNECT.
     */
    public final void showCloseDialog() {

        final Dialog dialog = new Dialog(HomeActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_close);
        dialog.setCancelable(true);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        String closeDialogAdType = appSettings.preferences.getString("native_close_dialog_type", "");
        String closeDialogAdId = appSettings.preferences.getString("native_close_dialog", "");
        Log.i("webTag", "loadNativeAd:adtyp is  " + closeDialogAdType);
        Log.i("webTag", "loadNativeAd:ad id is " + closeDialogAdId);
        ProgressBar progressBar = dialog.findViewById(R.id.progressBar);
        TextView titleTxt = dialog.findViewById(R.id.del_title_txt);
        AppCompatButton okBt = dialog.findViewById(R.id.bt_ok);
        AppCompatButton noBt = dialog.findViewById(R.id.bt_no);
        // The progress bar shows while an ad loads. For admob or garrevo, the title and buttons
        // are left to the listener given these views. For any other type they are shown right
        // away.
        progressBar.setVisibility(View.VISIBLE);
        if (closeDialogAdType.equals("admob")) {
            TemplateView admobNativeAd = dialog.findViewById(R.id.closeAdmobNative);
            // A new AdLoader is built each time the dialog opens, so every open sends its own
            // request.
            AdLoader.Builder builder = new AdLoader.Builder(this, closeDialogAdId);
            builder.forUnifiedNativeAd(new NativeAdLoadedListener(HomeActivity.this, admobNativeAd));
            builder.withAdListener(new NativeAdListener(HomeActivity.this, admobNativeAd, titleTxt, okBt, noBt, progressBar));
            AdLoader adLoader = builder.build();

            adLoader.loadAd(new AdRequest.Builder().build());


        } else if (closeDialogAdType.equals("garrevo")) {
            ViewGroup garrevoNativeContainer = dialog.findViewById(R.id.closeGarrevoNative);

            // The GarrevoNativeBannerAd object is not kept; it is reached only through the
            // listener given the dialog's views.
            new GarrevoNativeBannerAd(this, garrevoNativeContainer, R.layout.ad_unified, new NativeBannerListener(HomeActivity.this
                    , garrevoNativeContainer
                    , titleTxt
                    , okBt
                    , noBt
                    , progressBar));


        } else {
            titleTxt.setVisibility(View.VISIBLE);
            okBt.setVisibility(View.VISIBLE);
            noBt.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
        okBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // While vpnStateReady is false, for example during the first 9 ticks of a connect
                // before CONNECTED, OK only dismisses the dialog and the attempt goes on.
                if (vpnStateReady) {


                    try {
                        // stopVpn runs first; cancelling the timer afterwards keeps an attempt
                        // that is still counting down from stopping a second time at count 1.
                        stopVpn();
                        try {

                            // connectionTimer is null before the first connect in this activity;
                            // the empty catch takes that case.
                            connectionTimer.cancel();
                        } catch (Exception e) {

                        }
                        // 500 ms after the stop, the close interstitial runs with the
                        // "interstitial_main" keys and admobInterstitial, not the connect pair.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                String interstitialAdType = appSettings.preferences.getString("interstitial_main_type", "");
                                String interstitialAdId = appSettings.preferences.getString("interstitial_main", "");
                                Log.i(logTag, "loadInterstitialAd: type is " + interstitialAdType);
                                Log.i(logTag, "loadInterstitialAd: id  is " + interstitialAdId);
                                if (interstitialAdType.equals("admob")) {
                                    Log.i("webTag1", "admob is run");
                                    try {
                                        admobInterstitial.setAdUnitId(interstitialAdId);
                                    } catch (Exception e) {

                                    }

                                    admobInterstitial.loadAd(new AdRequest.Builder().build());
                                } else if (interstitialAdType.equals("garrevo")) {
                                    if (garrevoInterstitial.isLoaded()) {
                                        Log.i("webTag1", "garrevo is loaded");

                                    }
                                }

                                String interstitialShowType = appSettings.preferences.getString("interstitial_main_type", "");
                                if (interstitialShowType.equals("admob")) {
                                    Log.i("webTag1", "admob is show 0");
                                    // An AdListener with no overridden methods replaces any
                                    // listener set before.
                                    admobInterstitial.setAdListener(new AdListener() {
                                    });
                                } else if (interstitialShowType.equals("garrevo")) {
                                    Log.i("webTag1", "garrevo is show 0");

                                    if (garrevoInterstitial.isLoaded()) {
                                        garrevoInterstitial.show();
                                        Log.i("webTag1", "garrevo is show");
                                    }
                                }

                            }
                        }, 500);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                            }
                        }, 1000);
                        SharedPreferences prefs
                                = getSharedPreferences("settings_data", Context.MODE_PRIVATE);
                        // Holds the App.countDown value saved on connect, as a string. A non-number makes
                        // Long.valueOf throw into the catch below, and App.vpnStarted is still cleared
                        // after it.
                        String connectionTime = prefs.getString("connection_time", "0");

                        // Long.valueOf parses the stored count, for example "26" gives 26.
                        long connectTime = Long.valueOf(connectionTime);
                        // Example: a connect seen on the 4th tick saved "26"; 26 is at least 20,
                        // so it is reset to "0", and a later close without a new connect reads 0.
                        if (connectTime >= 20) {
                            SharedPreferences.Editor editor = getSharedPreferences("settings_data", MODE_PRIVATE).edit();
                            editor.putString("connection_time", "0");
                            editor.apply();
                            String ratePopup = prefs.getString("rate", "false");
                            if (ratePopup.equals("false")) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                }, 500);

                            }


                        }
                    } catch (Exception e) {
                        Bundle params1 = new Bundle();
                        params1.putString("device_id", App.deviceId);
                        params1.putString("exception", "MA6" + e.toString());
                    }
                    // Cleared only when OK passed the vpnStateReady check, so the next click
                    // starts a new connect.
                    App.vpnStarted = false;


                }
                // Dismissed on every OK, whether a stop happened or not.
                dialog.dismiss();

            }
        });

        noBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView runs before the locale change below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        locale = new Locale("en");
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // Forces English and a left-to-right layout direction on this activity's resources.
        conf.locale = locale;
        res.updateConfiguration(conf, dm);
        Configuration config = getResources().getConfiguration();
        config.setLayoutDirection(Locale.ENGLISH);
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());


        // "app_details" here is a preferences file; startVpnConnection reads a key of the same
        // name from the "app_values" file.
        appPrefs =
                getSharedPreferences("app_details", Context.MODE_PRIVATE);
        // The editor is kept in a field and used in onResume to clear DISCCONNECT.
        appPrefsEditor = appPrefs.edit();
        appPrefs.getInt("CONNECTION_CUNT", 1);
        // Supplies the preferences behind every ad type and id lookup, plus the auto-connect
        // setting that onResume reads.
        appSettings = new AdConfigManager(this);
        todayDate = new SimpleDateFormat("dd-MMM-yyyy").format(Calendar.getInstance().getTime());

        // The font is loaded once from assets and applied to the connect button and the server
        // name.
        Typeface buttonTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/Roboto-Medium.ttf");
        homeImage = findViewById(R.id.iv_home);
        serverFlagImage = findViewById(R.id.iv_servers);

        mainServersNav = findViewById(R.id.linearLayoutMainServers);

        connectButton = findViewById(R.id.btn_connection);
        connectionLayout = findViewById(R.id.connection_layout);
        vpnStateImage = findViewById(R.id.vpn_state);
        serverNameText = findViewById(R.id.server_name_txt);
        topMessageText = findViewById(R.id.tv_message_top_text);
        supportNav = findViewById(R.id.support_nav);
        shareNav = findViewById(R.id.share_nav);
        rateNav = findViewById(R.id.rate_nav);
        privacyNav = findViewById(R.id.privacy_nav);
        helpNav = findViewById(R.id.help_nav);
        otherAppNav = findViewById(R.id.other_app_nav);
        telegramNav = findViewById(R.id.telgram_nav);

        settingNav = findViewById(R.id.setting_nav);
        aboutNav = findViewById(R.id.about_nav);
        helpLayout = findViewById(R.id.help_layout);
        adContainer = findViewById(R.id.myAd);
        downloadButton = findViewById(R.id.dl_button);
        descText = findViewById(R.id.dec_txt);
        adLogoImage = findViewById(R.id.ad_logo_img);
        titleText = findViewById(R.id.title_txt);
        garrevoAdContainer = findViewById(R.id.garrevoNativeAdContainer);
        admobNativeView = findViewById(R.id.admobNativeAd);

        connectButton.setTypeface(buttonTypeface);
        serverNameText.setTypeface(buttonTypeface);
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        String adActive = appPrefs.getString("ad_active", "0");
        // The house ad is filled only when "ad_active" is "1"; otherwise the container keeps its
        // layout visibility.
        if (adActive.equals("1")) {
            adContainer.setVisibility(View.VISIBLE);

            Glide.with(getApplicationContext()).load(appPrefs.getString("ad_img", "")).into(adLogoImage);
            titleText.setText(appPrefs.getString("ad_title", ""));
            descText.setText(appPrefs.getString("ad_dec", ""));
            downloadButton.setText(appPrefs.getString("ad_button_title", ""));
            downloadButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    if (appPrefs.getString("ad_button_link", "").contains("https://")) {
                        Uri uri = Uri.parse(appPrefs.getString("ad_button_link", "").replaceAll("\"", ""));
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);

                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://" + appPrefs.getString("ad_button_link", "").replaceAll("\"", ""))));

                    }
                }
            });


        }


        // Two separate admob interstitials: admobInterstitialBackup serves the connect path and
        // admobInterstitial the close dialog, so each gets its own unit id.
        admobInterstitial = new InterstitialAd(getApplicationContext());

        admobInterstitialBackup = new InterstitialAd(getApplicationContext());
        // Its callbacks only log; the connect and close paths show it only when isLoaded() is
        // already true.
        garrevoInterstitial = new GarrevoInterstitialAd(this, new InterstitialCallback() {
            @Override
            public void onAdClosed() {
                Log.i(logTag, "onAdClosed: garrevo close");
            }

            @Override
            public void onAdFailedToLoad() {
                Log.i(logTag, "onAdFailedToLoad: garrevo faild");
            }

            @Override
            public void onAdLoaded() {
                Log.i(logTag, "onAdLoaded: chesmak is loaded");
            }

            @Override
            public void onAdOpened() {
                Log.i(logTag, "onAdOpened: chemak open");
            }
        });
        // Home native ad. updateState retries it on CONNECTED if this one never loads.
        loadNativeAd(appSettings.preferences.getString("native_main_type", ""), appSettings.preferences.getString("native_main", ""));

        // Opens an email chooser addressed to the support_email string and then closes the drawer.
        supportNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri
                        .fromParts("mailto", getString(R.string.support_email), null));
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + "Support");
                intent.putExtra(Intent.EXTRA_TEXT, "");
                startActivity(Intent.createChooser(intent, "Choose an Email client :"));
                drawer.closeDrawer(Gravity.START);

            }
        });


        // Shares plain text with the store link built from this package name.
        shareNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                String strAppLink = getString(R.string.app_name) + "Best Unlimited VPN app for you - Download it free from here. https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
                i.putExtra(Intent.EXTRA_SUBJECT, "Share App");
                i.putExtra(Intent.EXTRA_TEXT, strAppLink);

                startActivity(Intent.createChooser(i, "Share via"));
            }
        });

        // Opens the store page for this package.
        rateNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        });

        // The privacy link comes from PolicyLinks.policyUrl, not from a string resource.
        privacyNav.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                Uri uri = Uri.parse(PolicyLinks.policyUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        // The other-app and Telegram links come from string resources.
        otherAppNav.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Uri uri = Uri.parse(getString(R.string.other_app_link));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });


        telegramNav.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Uri uri = Uri.parse(getString(R.string.telegram_chanel));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        settingNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, SettingActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
            }
        });
        // Full-screen about dialog. The version comes from the package manager, and the literal in
        // the code is used only when the package is not found.
        aboutNav.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Dialog dialog = new Dialog(HomeActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_about);
                dialog.setCancelable(true);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                String versionName = "1.0.2";
                try {
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    versionName = pInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                TextView versionTxt = dialog.findViewById(R.id.dialog_version);
                versionTxt.setText("Version " + versionName);

                dialog.show();
                dialog.getWindow().setAttributes(lp);
                drawer.closeDrawer(Gravity.START);

            }
        });
        // The drawer entry and the help row both open HelpActivity.
        helpNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, HelpActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
            }
        });

        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, HelpActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
            }
        });


        mainServersNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(HomeActivity.this, ServerActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);

            }
        });


        // The home icon opens the drawer when it is closed and closes it when it is open.
        homeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean drawerOpen = drawer.isDrawerOpen(Gravity.START);
                if (drawerOpen) {
                    drawer.closeDrawer(Gravity.START);
                } else {
                    drawer.openDrawer(Gravity.START);
                }
            }
        });
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                checkInternetAndConnect();


            }
        });

        connectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                checkInternetAndConnect();


            }

        });
        // Started once per activity instance. It keeps posting UiUpdateTask until updateThread is
        // interrupted, at the latest in onDestroy.
        updateThread = new UiUpdateThread(this);
        // start can run only once per Thread object, so the thread is built and started just here.
        updateThread.start();


    }

    @Override
    public void onBackPressed() {
        Log.i("webTag", "onBackPressed: is run");

        // Back moves the task behind others instead of finishing, so the activity, its update
        // thread and any connect timer keep running.
        moveTaskToBack(true);
    }

    @Override
    public void onRestart() {
        Log.i("webTag", "onRestart: is run");
        super.onRestart();

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("webTag", "onResume: is run");
        // Both icons are reset on each resume; UiUpdateTask draws the real flag on its next tick.
        homeImage.setImageResource(R.drawable.ic_home_white);
        serverFlagImage.setImageResource(R.drawable.location);

        // WelcomeActivity opens on every resume while both AppState flags are false.
        if (!AppState.notifyLaunched && !AppState.adsEnabled) {

            try {
                Intent i = new Intent(HomeActivity.this, WelcomeActivity.class);
                startActivity(i);

            } catch (Exception e) {
                Bundle params = new Bundle();
                params.putString("device_id", App.deviceId);
                params.putString("exception", "MA1" + e.toString());

            }

        }

        // The same stored-server reading as checkInternetAndConnect, so hasFile is right before
        // the first tick after a resume.
        SharedPreferences connectionData = this.getSharedPreferences("connection_data", Context.MODE_PRIVATE);
        fileId = connectionData.getString("file_id", "NA");
        String encodedFile = connectionData.getString("file", "NA");
        fileContent = new String(Base64.decode(encodedFile, Base64.DEFAULT));
        city = connectionData.getString("city", "NA");
        imageCode = connectionData.getString("image", "NA");
        Log.i(logTag, "onResume: image is " + imageCode);
        Log.i(logTag, "onResume: file id  is " + fileId);
        if (!fileId.isEmpty() && !fileId.equals("NA")) {
            hasFile = true;
        } else {
            hasFile = false;
        }
        try {
            // The listeners added here are removed in onStop; the bind here is undone in onPause.
            VpnStatus.addStateListener(this);
            VpnStatus.addByteCountListener(this);

            Intent intent = new Intent(this, OpenVPNService.class);
            intent.setAction("de.blinkt.openvpn.START_SERVICE");
            // BIND_AUTO_CREATE creates the service if needed. m_service is filled later,
            // asynchronously, by serviceConnection.
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Bundle params = new Bundle();
            params.putString("device_id", App.deviceId);
            params.putString("exception", "MA2" + e.toString());

        }


        Log.i("webTag", "onCreate: auto is " + appSettings.getAutoConnect());
        // Auto-connect runs at most once per activity instance, because autoConnect is cleared
        // afterwards. It does not run when App.connectionState is already 2.
        if (appSettings.getAutoConnect()) {
            if (App.connectionState != 2 && autoConnect) {
                checkInternetAndConnect();
                autoConnect = false;
            }
        }


        try {
            Log.i("webTag", "intent1 " + appPrefs.getBoolean("DISCCONNECT", false));

            // DISCCONNECT in "app_details" asks for the close dialog on the next resume. It is
            // cleared after showing, so it fires once.
            if (appPrefs.getBoolean("DISCCONNECT", false)) {
                showCloseDialog();
                appPrefsEditor.putBoolean("DISCCONNECT", false);
                appPrefsEditor.apply();
            }
        } catch (Exception e) {
            Log.i("webTag", "intent error " + e);
        }


    }

    @Override
    public void onStop() {
        VpnStatus.removeStateListener(this);
        VpnStatus.removeByteCountListener(this);

        Log.i("webTag", "onStop: is run");
        super.onStop();
    }

    /**
     * Per-connect parse state, overwritten by each startVpnConnection.
     */
    public InputStream configStream;
    public BufferedReader configReader;
    public ConfigParser configParser;

    /**
     * After a start, this is the profile found under Build.MODEL. stopVpn looks it up again by
     * name before removing it.
     */
    public VpnProfile vpnProfile;
    /**
     * The "app_details" preferences: house-ad fields, DISCCONNECT and the connection count.
     */
    public SharedPreferences appPrefs;

    public SharedPreferences.Editor appPrefsEditor;
    public ProfileManager profileManager;

    public InterstitialAd admobInterstitialBackup, admobInterstitial;
    public GarrevoInterstitialAd garrevoInterstitial;

    public AdConfigManager appSettings;
    public TemplateView admobNativeView;


    public HomeActivity() {
        this.serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName arg0, IBinder binder) {
                IOpenVPNServiceInternal service;
                // A null binder leaves m_service null, so stopVpn skips the service call.
                if (binder == null) {
                    service = null;
                } else {
                    // In the same process the binder returns the service's own object; otherwise
                    // calls go through the AIDL Proxy.
                    IInterface localInterface = binder.queryLocalInterface("de.blinkt.openvpn.core.IOpenVPNServiceInternal");
                    service = localInterface instanceof IOpenVPNServiceInternal
                            ? (IOpenVPNServiceInternal) localInterface
                            : new IOpenVPNServiceInternal.Stub.Proxy(binder);
                }
                HomeActivity.this.m_service = service;
            }

            @Override
            public void onServiceDisconnected(ComponentName arg0) {
                HomeActivity.this.m_service = null;
            }
        };
    }

    /**
     * Starts true for each instance; onResume clears it after its one auto-connect.
     */
    public Boolean autoConnect = true;
    /**
     * Set only by loadNativeAd's load callbacks; while false, each CONNECTED tries the home native
     * ad again.
     */
    public Boolean nativeAdLoaded = false;

    public String logTag = "webTag";

    /**
     * Only "admob" and "garrevo" load anything. nativeAdLoaded becomes true only when an ad
     * actually loads, and updateState checks it before retrying.
     */
    public void loadNativeAd(String type, String id) {
        Log.i("webTag", "loadNativeAd:adtyp is  " + type);
        Log.i("webTag", "loadNativeAd:ad id is " + id);
        // Only "admob" and "garrevo" load anything. Any other type does nothing, so each CONNECTED
        // calls this again, again to no effect.
        if (type.equals("admob")) {

            AdLoader.Builder builder = new AdLoader.Builder(this, id);
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    // The loaded ad is put into the template; it becomes visible in onAdLoaded
                    // below.
                    admobNativeView.setNativeAd(unifiedNativeAd);
                }
            });
            builder.withAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Log.i(logTag, "onAdLoaded: native ad is loaded");
                    admobNativeView.setVisibility(View.VISIBLE);
                    nativeAdLoaded = true;
                }
            });
            AdLoader adLoader = builder.build();
            adLoader.loadAd(new AdRequest.Builder().build());
        } else if (type.equals("garrevo")) {
            Log.i("webTag", "cheshmack native ad is run  ");

            // The ad fills garrevoAdContainer, which becomes visible only on load.
            GarrevoNativeBannerAd garrevoNativeAd = new GarrevoNativeBannerAd(this, garrevoAdContainer, R.layout.ad_unified, new NativeBannerCallback() {
                @Override
                public void onAdClosed() {
                    Log.d("webTag", "onAdClosed");

                }

                @Override
                public void onAdFailedToLoad() {
                    Log.d("webTag", "onAdFailedToLoad");
                }

                @Override
                public void onAdLoaded() {

                    Log.d("webTag", "onAdLoaded");
                    garrevoAdContainer.setVisibility(View.VISIBLE);
                    nativeAdLoaded = true;
                }

                @Override
                public void onAdOpened() {
                    Log.d("webTag", "onAdOpened");
                }
            });
        }
    }


    @Override
    public void setConnectedVPN(String uuid) {
        Log.i("webTag", "setConnectedVPN: is run");
    }



    @Override
    public void onPause() {
        super.onPause();
        Log.i("webTag", "onPause: is run");
        // Unbinding does not trigger onServiceDisconnected, so m_service keeps its last value
        // after this.
        unbindService(this.serviceConnection);
    }


    @Override
    public void updateByteCount(final long totalRX, final long totalTX, long diffRX, long diffTX) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });

    }

    @Override
    public void finish() {
        Log.i("webTag", "finish: is run");
        super.finish();
    }

    @Override
    public void onDestroy() {
        Log.i("webTag", "onDestroy: is run");
        // The interrupt ends UiUpdateThread at its next sleep or loop check, so it posts no more
        // UiUpdateTask after that.
        updateThread.interrupt();
        super.onDestroy();
    }
}
