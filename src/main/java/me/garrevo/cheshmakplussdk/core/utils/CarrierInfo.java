package me.garrevo.cheshmakplussdk.core.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class CarrierInfo {

    /**
     * The network operator's name, "" when there is none (never null: RemoteConfig switches on it).
     */
    public static String getCarrierName(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = telephonyManager == null ? null : telephonyManager.getNetworkOperatorName();
        return name == null ? "" : name;
    }
}
