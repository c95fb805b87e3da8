/*
 * Static connectivity check over the system ConnectivityManager; the class has no state and cannot
 * be instantiated.
 */
package com.brinodex.bundle.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity checks.
 */
public class NetworkUtils {

    private NetworkUtils() {

    }

    /**
     * True when there is an active network and it is connected.
     */
    public static boolean isInternetConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service counts as offline.
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // A null active network means none is up, so it is also offline.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
