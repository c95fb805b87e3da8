package com.brarevio.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.brarevio.internal.core.LocationManager;
import com.brarevio.internal.core.NetworkManager;
import com.brarevio.internal.core.SPXContext;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The core that SpotX.initialize builds: one of each manager, shared by every builder, loader and
 * view of the SDK.
 */
public class DefaultSPXContext implements SPXContext {
    /**
     * Name of the SharedPreferences file that holds SDK settings (SpotX.setConfigurationValue) and
     * the fallback GUID.
     */
    private static final String SETTINGS_NAME = "com.brarevio.settings";

    private final Context _appContext;
    private final ExecutorService _backgroundPool;
    private final SharedPreferences _settings;
    private final NetworkManager _networkManager;
    private final LocationManager _locationManager;
    private final AdvertisingInfo _advertisingInfo;

    public DefaultSPXContext(Context appContext) {
        _appContext = appContext;
        // Loaders block on network futures and on the advertising id, so the pool grows with the
        // work instead of making tasks wait for each other.
        _backgroundPool = Executors.newCachedThreadPool();
        _settings = appContext.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
        _networkManager = new DefaultNetworkManager(this);
        // Built here, on the thread that calls SpotX.initialize, because it asks for location
        // updates on that thread's Looper.
        _locationManager = new DefaultLocationManager(this);
        // The lookup starts now in the background; getAdvertisingId() waits for it.
        _advertisingInfo = new AdvertisingInfo(this);
        _advertisingInfo.load();
    }

    @Override
    public NetworkManager getNetworkManager() {
        return _networkManager;
    }

    @Override
    public Context getAppContext() {
        return _appContext;
    }

    @Override
    public LocationManager getLocationManager() {
        return _locationManager;
    }

    @Override
    public ExecutorService getBackgroundPool() {
        return _backgroundPool;
    }

    @Override
    public SharedPreferences getSettings() {
        return _settings;
    }

    /**
     * Ads are played only as VAST video, so no API framework (VPAID, MRAID) is supported.
     */
    @Override
    public String[] getSupportedInterfaces() {
        return new String[0];
    }

    /**
     * Blocks until the lookup started in the constructor has finished, so call it off the main
     * thread. Falls back to a GUID stored in the settings when Play services give no id.
     */
    @Override
    public String getAdvertisingId() {
        return _advertisingInfo.getId();
    }
}
