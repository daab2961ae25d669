/*
 * Handles the config-file response in WelcomeActivity. On success it decrypts the file with
 * WelcomeActivity.appKey and saves it, with the default server's details, in the connection_data
 * preferences. It then sets the AppState flags, starts the splash interstitial and clears
 * RetrofitClient.retrofit. An HTTP error, a network failure and an exception while saving all
 * share one retry rule built on welcomeActivity.retryCount and loadAppDetails().
 */
package com.talvorix.opvpnfree;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.talvorix.opvpnfree.model.File;
import com.talvorix.opvpnfree.web_service.RetrofitClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConfigFileCallback implements Callback<File>
{
    public final WelcomeActivity welcomeActivity;

    public ConfigFileCallback( WelcomeActivity welcomeActivity) {
        this.welcomeActivity = welcomeActivity;
    }

    @Override
    public void onResponse( Call<File> call,  Response<File> response)
    {
        SharedPreferences.Editor editor;
        if (response.isSuccessful())
        {
            Log.i("webTag", "OrderOneOnResponse: SUCCES");
            String encriptedConfig = response.body().getFile();
            // blockedList needs at least one entry, because this line runs before the try. Its
            // default_server is used as an index into servers; an out-of-range index throws inside
            // the try and so leads to a retry.
            int positionToSave = welcomeActivity.blockedList.get(0).getDefault_server();
            try
            {
                welcomeActivity.statusView.setText("GETTING CONFIG CONNECTION DATA");
                welcomeActivity.prefs = welcomeActivity.getSharedPreferences("connection_data", Context.MODE_PRIVATE);
                editor = welcomeActivity.prefs.edit();
                editor.putString("id", welcomeActivity.servers.get(positionToSave).getID());
                editor.putString("file_id", welcomeActivity.servers.get(positionToSave).getFileID());
                // If decryption fails, toString() returns null and getBytes() throws a
                // NullPointerException. That sends control to the retry branch before apply()
                // runs.
                String decryptedConfig = Base64.encodeToString(AesDecrypter.decrypt(WelcomeActivity.appKey, encriptedConfig).toString().getBytes(), Base64.DEFAULT);
                editor.putString("file", decryptedConfig);
                editor.putString("city", welcomeActivity.servers.get(positionToSave).getCity());
                editor.putString("country", welcomeActivity.servers.get(positionToSave).getCountry());
                editor.putString("image", welcomeActivity.servers.get(positionToSave).getImage());
                editor.putString("ip", welcomeActivity.servers.get(positionToSave).getIP());
                editor.putString("active", welcomeActivity.servers.get(positionToSave).getActive());
                editor.putString("signal", welcomeActivity.servers.get(positionToSave).getSignal());
                // All keys are written together here, so an exception anywhere above leaves the
                // stored connection data unchanged.
                editor.apply();
                AppState.notifyLaunched = true;
                AppState.adsEnabled = true;

                String adTypeToShow = welcomeActivity.adConfig.getInterstitialSplashType();
                welcomeActivity.showAds(adTypeToShow);
                RetrofitClient.retrofit = null;
            }
            catch (Exception e)
            {
                Log.i("webTag", "onRequestFinished: error is " + e);
                // Retries while retryCount is 4 or less, adding one each time. With retryCount at
                // 4 it becomes 5 and reloads; the next failure sees 5 > 4 and shows reloadLayout
                // instead.
                if (welcomeActivity.retryCount > 4)
                {
                    welcomeActivity.reloadLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    welcomeActivity.retryCount = welcomeActivity.retryCount + 1;
                    welcomeActivity.loadAppDetails();
                }
            }

        }
        else
        {
            Log.i("webTag", "OrderOneOnResponse: " + response.message());
            welcomeActivity.statusView.setText("OOPS WE HAVE A PROBLEM " + response.message());
            if (welcomeActivity.retryCount > 4)
            {
                welcomeActivity.reloadLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                welcomeActivity.retryCount = welcomeActivity.retryCount + 1;
                welcomeActivity.loadAppDetails();
            }
        }
    }

    @Override
    public void onFailure( Call<File> call,  Throwable t)
    {
        Log.i("webTag", "OrderONeonFailure: Failure");
        Log.i("webTag", "OrderONeonFailure:" + t.toString());
        // Network-level failures show the exception text in the status view and follow the same
        // retry rule as an HTTP error.
        welcomeActivity.statusView.setText("OOPS WE HAVE A PROBLEM " + t.toString());
        if (welcomeActivity.retryCount > 4)
        {
            welcomeActivity.reloadLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            welcomeActivity.retryCount = welcomeActivity.retryCount + 1;
            welcomeActivity.loadAppDetails();
        }
    }

}
