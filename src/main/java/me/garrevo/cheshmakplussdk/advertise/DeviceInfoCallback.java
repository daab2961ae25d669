/*
 * Pairs a network callback, which keeps only a weak reference to a Context, with a static helper
 * that fills a JSON request body with device and app details. addDeviceInfo stores each
 * AdUtils.getInfo value under a fixed key. The empty-string prefix turns every value into text, so
 * a null result is stored as "null". The app key comes from StoragePrefs, and test mode is stored
 * as "true" or "false".
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.content.Context;

import java.lang.ref.WeakReference;

import me.garrevo.cheshmakplussdk.core.GarrevoPlus;
import me.garrevo.cheshmakplussdk.core.StoragePrefs;
import me.garrevo.cheshmakplussdk.core.network.NetworkCallback;

public class DeviceInfoCallback implements NetworkCallback{
    /**
     * Weak, so a pending callback does not keep an Activity alive after it is destroyed.
     */
    public WeakReference<Context> contextRef;

    public DeviceInfoCallback(ApiClient apiClient, WeakReference<Context>  contextRef){
        this.contextRef = contextRef;
    }

    /**
     * Any key already present in data is overwritten. JSONException from put propagates to the
     * caller.
     */
    public static void addDeviceInfo(Context context, org.json.JSONObject data) throws org.json.JSONException {
        data.put("deviceId",""+ AdUtils.getInfo(context,"ANDROID_ID"));
        data.put("deviceScreenWidth",""+AdUtils.getInfo(context,"DISPLAY_WIDTH_PIXELS"));
        data.put("deviceScreenHeight",""+AdUtils.getInfo(context,"DISPLAY_HEIGHT_PIXELS"));
        data.put("deviceDpi",""+AdUtils.getInfo(context,"DPI"));
        data.put("deviceModel",""+AdUtils.getInfo(context,"MODEL"));
        data.put("deviceAndroidSDKVersion",""+AdUtils.getInfo(context,"ANDROID_VERSION"));
        data.put("deviceAndroidAPILevel",""+AdUtils.getInfo(context,"ANDROID"));
        data.put("deviceLang",""+AdUtils.getInfo(context,"LANGUAGE"));
        data.put("deviceOrientation",""+AdUtils.getInfo(context,"SCREEN_ORIENTATION"));
        data.put("deviceNetwork",""+AdUtils.getInfo(context,"NETWORK_CLASS"));
        data.put("devicePackage",""+AdUtils.getInfo(context, "PACKAGE_NAME"));
        data.put("deviceDisplayDensity",""+AdUtils.getInfo(context,"DISPLAY_DENSITY"));
        data.put("deviceBrand",""+AdUtils.getInfo(context,"BRAND"));
        data.put("deviceOperator",""+AdUtils.getInfo(context,"NETWORK_OPERATOR_NAME"));
        // Stored without the string prefix, so a null app key leaves the key absent, since
        // org.json's put removes a key given a null value.
        data.put("appKey", StoragePrefs.instance.getAppKey());
        data.put("sdkVersionNumber",""+AdUtils.getInfo(context,"CHES_SDK_VERSION"));
        data.put("plusVersionNumber",""+AdUtils.getInfo(context,"CHES_PLUS_SDK_VERSION"));
        data.put("testMode",Boolean.toString(GarrevoPlus.isTestMode()));
        data.put("packageName",""+context.getPackageName());
    }
}
