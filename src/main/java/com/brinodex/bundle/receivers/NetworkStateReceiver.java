package com.brinodex.bundle.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brinodex.bundle.utils.Logger;
import com.brinodex.bundle.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives connectivity changes and tells every registered listener whether the device is now
 * connected. BTTApplication registers it in code, since CONNECTIVITY_ACTION no longer reaches
 * receivers declared only in the manifest.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    public static final String TAG = NetworkStateReceiver.class.getSimpleName();

    public interface OnNetworkChangeListener {
        void onNetworkStatusChanged(boolean isNetworkConnected);
    }

    private static final List<OnNetworkChangeListener> listeners = new ArrayList<OnNetworkChangeListener>();

    /**
     * The status the listeners were last told. A broadcast that arrives twice (the receiver
     * registered in code and the one in the manifest) or repeats the same status tells nobody
     * again.
     */
    private static Boolean lastNetworkStatus;

    public static void registerOnNetworkChangeListener(OnNetworkChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void unregisterOnNetworkChangeListener(OnNetworkChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Sets the status the listeners start from, so the first broadcast that repeats it is not
     * passed on.
     */
    public static void setLastNetworkStatus(boolean isNetworkConnected) {
        lastNetworkStatus = isNetworkConnected;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isNetworkConnected = NetworkUtils.isInternetConnected(context);
        Logger.d(TAG, "onReceive : " + intent.getAction() + ", connected : " + isNetworkConnected);

        if (lastNetworkStatus != null && lastNetworkStatus == isNetworkConnected) {
            return;
        }
        lastNetworkStatus = isNetworkConnected;

        // A copy, because a listener may unregister itself (or register another) while it is told.
        for (OnNetworkChangeListener listener : new ArrayList<OnNetworkChangeListener>(listeners)) {
            listener.onNetworkStatusChanged(isNetworkConnected);
        }
    }
}
