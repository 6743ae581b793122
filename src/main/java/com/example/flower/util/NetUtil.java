/*
 * Reports whether the device has an active, connected network through ConnectivityManager.
 */
package com.example.flower.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {

    /**
     * @return true when a network connection is available
     */
    public static boolean isNewWork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // When no network is active the info is null, which counts as not connected.
        return info != null && info.isConnected();
    }
}
