/*
 * Reports whether a mobile or Wi-Fi network is connected, using the connectivity service's
 * per-type network info.
 */
package com.valrivel.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStateUtil {
    /**
     * 判断网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean result = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobileNet = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNet = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            // Other transport types are not checked, and a type the device lacks yields null,
            // which counts as not connected.
            result = (mobileNet != null && mobileNet.isConnected()) || (wifiNet != null && wifiNet.isConnected());
        } catch (Exception ex) {
            // Any exception is printed and reported as no network.
            ex.printStackTrace();
        }
        return result;
    }
}
