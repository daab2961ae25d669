/*
 * Fetches the server list from the API while a progress dialog is shown, then chains a second
 * request for the file list, whose result ServerFilesCallback handles. A failed details request is
 * retried automatically up to a limit, after which a reload row is shown, and tapping it starts
 * the fetch again. The screen also shows a banner ad whose kind comes from stored preferences:
 * AdMob, Garrevo, or none for any other value.
 */
package com.talvorix.opvpnfree;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.talvorix.opvpnfree.adapter.ServerAdapter;
import com.talvorix.opvpnfree.model.AppDetailsResponse;
import com.talvorix.opvpnfree.model.File;
import com.talvorix.opvpnfree.model.Server;
import com.talvorix.opvpnfree.web_service.ApiInterface;
import com.talvorix.opvpnfree.web_service.RetrofitClient;

import java.util.ArrayList;
import java.util.List;

import me.garrevo.cheshmakplussdk.advertise.GarrevoBannerAd;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServerActivity extends Activity {
    public LinearLayout reloadLayout;
    public RecyclerView recyclerView;
    public ServerAdapter adapter;
    public LinearLayoutManager layoutManager;
    /**
     * This list is replaced wholesale by the API result on success, not appended to.
     */
    public List<Server> servers = new ArrayList<>();
    public List<File> files = new ArrayList<>();
    public ProgressDialog progressDialog;
    /**
     * Counts automatic retries of the details request. Nothing in this class resets it, so once
     * the limit has been reached, a reload tap that fails again goes straight back to the reload
     * row.
     */
    public int retryCount = 0;
    public AdConfigManager prefsHelper;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This screen reuses the activity_faq layout, which supplies both the reload row and the
        // go-back row.
        setContentView(R.layout.activity_faq);
        progressDialog = new ProgressDialog(this);
        reloadLayout = findViewById(R.id.la_reload);
        LinearLayout backButton = findViewById(R.id.ll_faq_go_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
            }
        });

        reloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the row after starting the load means a second tap can only happen after
                // another round of failures makes the row visible again.
                loadServers();
                reloadLayout.setVisibility(View.GONE);
            }
        });
        prefsHelper = new AdConfigManager(this);

        // The type is read with an empty default, so an unset or unknown value matches neither
        // branch below and no banner is set up.
        String bannerAdtyp = prefsHelper.preferences.getString("banner_server_type", "");
        String bannerAdId = prefsHelper.getBannerServerId();

        Log.i("webTag", "banner :adtyp is  " + bannerAdtyp);
        Log.i("webTag", "banner:ad id is " + bannerAdId);


        if (bannerAdtyp.equals("admob")) {
            RelativeLayout adContainerLayout = findViewById(R.id.adMobView);
            // The AdView is built in code with the banner size and unit id from preferences, then
            // added to the container, which is made visible only after the ad load has been
            // requested.
            final AdView adMobView = new AdView(getApplicationContext());
            adMobView.setAdSize(AdSize.BANNER);
            adMobView.setAdUnitId(bannerAdId);
            adContainerLayout.addView(adMobView);
            final AdRequest adMobRequest = new AdRequest.Builder().build();
            adMobView.loadAd(adMobRequest);
            adContainerLayout.setVisibility(View.VISIBLE);
        } else if (bannerAdtyp.equals("garrevo")) {
            GarrevoBannerAd mGarrevoBannerView = findViewById(R.id.garrevo_banner);
            // For the Garrevo type, the banner view already exists in the layout and only needs a
            // callback.
            mGarrevoBannerView.setCallback(new BannerAdCallback(this, mGarrevoBannerView));
        }


        Log.i("webTag", "onCreate:banneer server type " + prefsHelper.preferences.getString("banner_server_type", ""));
        Log.i("webTag", "onCreate:banneer server id " + prefsHelper.getBannerServerId());

        // The first fetch starts as soon as the screen is set up, with retryCount still at 0.
        loadServers();

    }

    public void loadServers() {
        // The dialog is shown again on every call, including automatic retries. On the give-up
        // path here it is dismissed, and on success it is left for the chained request's callback.
        progressDialog.show();
        ApiInterface apiInterface = RetrofitClient.getRetrofit().create(ApiInterface.class);
        Call<AppDetailsResponse> call = apiInterface.getDetails();

        call.enqueue(new Callback<AppDetailsResponse>() {
            @Override
            public void onResponse(Call<AppDetailsResponse> call, Response<AppDetailsResponse> response) {
                if (response.isSuccessful()) {
                    Log.i("webTag", "getDetails: sucsses");
                    servers = response.body().getServers();
                    ApiInterface apiInterface = RetrofitClient.getRetrofit().create(ApiInterface.class);
                    // The file-list request is made only after the details succeed, and it
                    // receives this activity so that its callback can work with the activity's
                    // fields.
                    apiInterface.getFilesList().enqueue(new ServerFilesCallback(ServerActivity.this));
                } else {
                    Log.i("webTag", "getDetails: " + response.message());
                    Toast.makeText(ServerActivity.this, "OOPS WE HAVE A PROBLEM TO GET SERVER LIST", Toast.LENGTH_SHORT).show();
                    // Retries happen while retryCount is 0 through 4, which is five retries. The
                    // sixth consecutive failure, at count 5, stops and shows the reload row.
                    if (retryCount > 4) {
                        progressDialog.dismiss();
                        reloadLayout.setVisibility(View.VISIBLE);
                    } else {
                        retryCount++;
                        // Calling loadServers again from inside the callback issues a fresh
                        // asynchronous request, so the call stack does not grow.
                        loadServers();
                    }

                }
            }

            @Override
            public void onFailure(Call<AppDetailsResponse> call, Throwable t) {
                Log.i("webTag", "getDetails: Failure");
                Log.i("webTag", "getDetails:" + t.toString());
                Toast.makeText(ServerActivity.this, "OOPS WE HAVE A PROBLEM TO GET SERVER LIST", Toast.LENGTH_SHORT).show();
                // Network-level failures follow the same retry limit as unsuccessful HTTP
                // responses.
                if (retryCount > 4) {
                    progressDialog.dismiss();
                    reloadLayout.setVisibility(View.VISIBLE);
                } else {
                    retryCount++;
                    loadServers();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
    }
}
