package com.brarevio.sdk.android.utils.info;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import com.brarevio.sdk.android.utils.Utilities;

/**
 * The v3 DeviceInfo built from a plain Context, plus what v2 reads besides: display size, user
 * agent, location type and a connection state that can be refreshed.
 */
public class DeviceInfo extends com.brarevio.internal.util.info.DeviceInfo {

    private Context _context;
    private NetworkInfo _activeNetwork;

    public DeviceInfo(Context context) {
        super(Utilities.getCoreContext(context));
        _context = context.getApplicationContext();
        refreshConnectionState();
    }

    public DisplayMetrics getDeviceDisplayMetrics() {
        return _context.getResources().getDisplayMetrics();
    }

    /**
     * The platform's HTTP user agent; null when the runtime sets none.
     */
    public String getUserAgent() {
        return System.getProperty("http.agent");
    }

    /**
     * OpenRTB location type: 1 (the device's location services) when a location is known, 0 when
     * latitude and longitude are both 0 (no location).
     */
    public int getLocationProviderType() {
        return getLatitude() != 0 || getLongitude() != 0 ? 1 : 0;
    }

    /**
     * Reads the active network again; isConnectedToInternet reports the state read here.
     */
    public void refreshConnectionState() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        _activeNetwork = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
    }

    public boolean isConnectedToInternet() {
        return _activeNetwork != null && _activeNetwork.isConnected();
    }
}
