package com.brarevio.internal.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.ExecutorService;

/**
 * Provides an interface to access shared state or modules.
 */
public interface SPXContext {
    /**
     * Gets network connection manager.
     * @return Returns the network manager instance.
     */
    NetworkManager getNetworkManager();

    /**
     * Gets your app's context.
     * @return Returns an Android context provided by the host application.
     */
    Context getAppContext();

    /**
     * Get the location manager.
     * @return The location manager.
     */
    LocationManager getLocationManager();

    /**
     * Gets the background worker thread pool.
     * @return ExecutorService for queuing asynchronous operations.
     */
    ExecutorService getBackgroundPool();

    /**
     * Get shared preferences for persisted SDK properties.
     * @return A SharedPreferences instance.
     */
    SharedPreferences getSettings();

    /**
     * Gets a string array of the supported interfaces.
     * @return the string array of the supported interfaces.
     */
    String[] getSupportedInterfaces();

    /**
     * Gets the Advertising ID or GUID to uniquely identify the device.
     * @return The GUID or Advertisement ID.
     */
    String getAdvertisingId();
}
