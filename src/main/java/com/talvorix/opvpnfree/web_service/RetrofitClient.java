/*
 * Lazily builds one shared Retrofit instance with Gson conversion and fixed timeouts, then returns
 * it on later calls.
 */
package com.talvorix.opvpnfree.web_service;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    public static final String BASE_URL;

    public static Retrofit retrofit;

    static {
        // The opvpn.baseUrl system property can override the base URL. Retrofit rejects a base URL
        // whose path does not end in a slash.
        BASE_URL = System.getProperty("opvpn.baseUrl", "https://api.vpnservice.example/");
        retrofit = null;
    }

    public static Retrofit getRetrofit() {
        //add timeout for app
        OkHttpClient.Builder http = new OkHttpClient.Builder();
        // OkHttp fails a call after one minute of connecting, 30 seconds of reading or 15 seconds
        // of writing.
        http.connectTimeout(1L, TimeUnit.MINUTES);
        http.readTimeout(30L, TimeUnit.SECONDS);
        http.writeTimeout(15L, TimeUnit.SECONDS);
        OkHttpClient okHttpClient = http.build();

        if (retrofit == null)
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okHttpClient)
                    .build();
        return retrofit;
    }

}
