/*
 * Keeps the device's latest location for the LocationManager interface. The constructor picks a
 * provider from the granted permissions, seeds the cache with that provider's last known fix and
 * registers this object for updates. After that, onLocationChanged overwrites the cache and
 * getCurrentLocation returns it. If neither permission is granted, the system service is missing,
 * or a SecurityException is thrown, no updates arrive. The cache then stays null, or keeps a last
 * known fix that was read before the exception.
 */
package com.brarevio.internal;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.brarevio.internal.core.LocationManager;
import com.brarevio.internal.core.SPXContext;
import com.brarevio.internal.util.SPXLog;

/**
 * The default location manager.
 *
 * The location manager uses the basic Android location updates through a listener.
 *
 * Permissions used:
 *  ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION
 */
public class DefaultLocationManager implements LocationManager, LocationListener {
    private final String TAG = DefaultLocationManager.class.getSimpleName();

    private SPXContext _ctx;
    private Location _location;

    /**
     * Basic constructor.
     */
    public DefaultLocationManager(SPXContext ctx) {
        _ctx = ctx;
        _location = null;
        String provider = null;

        // Coarse is checked first, so with both permissions the network provider is used; the fine
        // permission alone selects the passive provider.
        if (checkPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            provider = android.location.LocationManager.NETWORK_PROVIDER;
        } else if (checkPermissions(Manifest.permission.ACCESS_FINE_LOCATION)) {
            provider = android.location.LocationManager.PASSIVE_PROVIDER;
        }

        if (provider != null) {
            android.location.LocationManager locationManager = (android.location.LocationManager)
                    _ctx.getAppContext().getSystemService(Context.LOCATION_SERVICE);

            if (locationManager != null) {
                try {
                    _location = locationManager.getLastKnownLocation(provider);
                    // Updates are requested no more often than every 35000 ms and only after a
                    // move of 100 m. Callbacks use the constructing thread's Looper, so that
                    // thread must have one.
                    locationManager.requestLocationUpdates(provider, 35000, 100, this);
                } catch (SecurityException ex) {
                    SPXLog.w(TAG, "Location not enabled.");
                }
            }
        }
    }

    @Override
    @Nullable
    public Location getCurrentLocation() {
        // Null until a fix has been obtained, including when no provider could be used.
        return _location;
    }

    private boolean checkPermissions(String permission) {
        return _ctx.getAppContext().checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onLocationChanged(Location location) {
        _location = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
