package com.talvorix.opvpnfree.web_service;

import com.talvorix.opvpnfree.PolicyLinks;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.internal.Util;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    public static final String BASE_URL;

    public static Retrofit retrofit;

    static {
        String policyUrl = PolicyLinks.policyUrl;
        // The URL ends with "/", which Retrofit requires of a base URL.
        BASE_URL = System.getProperty("opvpn.baseUrl", "https://api.vpnservice.example/");
        retrofit = null;
    }

    public static Retrofit getRetrofit() {
        //add timeout for app
        OkHttpClient.Builder http = new OkHttpClient.Builder();
        // checkDuration converts to milliseconds and rejects negative values. 1 minute is 60000,
        // 30 s is 30000 and 15 s is 15000.
        http.connectTimeout(1L, TimeUnit.MINUTES);
        http.readTimeout(30L, TimeUnit.SECONDS);
        http.writeTimeout(15L, TimeUnit.SECONDS);
        OkHttpClient okHttpClient = new OkHttpClient(http);

        // Only the first call builds Retrofit. On later calls the client built above is not used.
        if (retrofit == null)
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okHttpClient)
                    .build();
        return retrofit;
    }

}
