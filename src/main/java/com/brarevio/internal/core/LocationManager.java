package com.brarevio.internal.core;

import android.location.Location;
import android.support.annotation.Nullable;

/**
 * Gives the device's last known location to the request and analytics code.
 */
public interface LocationManager {
    /**
     * Gets the most recent location.
     * @return The location, or null while none is known.
     */
    @Nullable
    Location getCurrentLocation();
}
