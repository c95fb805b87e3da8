package com.brarevio.v3;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.brarevio.internal.DefaultSPXContext;
import com.brarevio.internal.core.SPXContext;
import com.brarevio.internal.util.Analytics;
import com.brarevio.internal.util.Assert;
import com.brarevio.internal.util.SPXLog;

/**
 * SpotX SDK
 */
public final class SpotX {
    /**
     * Tag used for log messages from this class.
     */
    private static final String TAG = SpotX.class.getSimpleName();

    /**
     * The current SDK version
     */
    @NonNull
    public static final String version = "3.0.1";

    /**
     * The SDK core context
     */
    private static SPXContext _ctx = null;

    // "Static class"
    private SpotX() {
    }

    /**
     * Initialize the SpotX SDK. This must be called before any requests are made.
     * @param ctx A valid context, used for obtaining parameters about the current execution
     *            environment.
     */
    public static void initialize(@NonNull Context ctx) {
        Assert.test(ctx != null, "Context must not be null");

        // Only the first call builds the core and records the launch event. Later calls keep the
        // existing core and only log, so a different Context passed later is ignored.
        if (_ctx == null) {
            // Establish the SDK's application context (the "core")
            _ctx = new DefaultSPXContext(ctx.getApplicationContext());

            // Record a launch event on initialize
            Analytics.track(_ctx, "launch", null);
        } else {
            SPXLog.w(TAG, "SpotX has already been initialized!");
        }
    }

    /**
     * Set a configuration value for this specific device, overriding defaults. Values are persisted
     * between app sessions until they are explicitly overwritten by another call to this function,
     * or the application data is cleared.
     *
     * Be aware that overwriting values may cause undesired results!
     *
     * @param key The key of the value to set.
     * @param value The new value.
     */
    public static void setConfigurationValue(@NonNull String key, boolean value) {
        // Settings live in the core, so initialize() must have run before any configuration write.
        Assert.test(_ctx != null, "SpotX has not been initialized!");

        SharedPreferences.Editor edit = _ctx.getSettings().edit();

        // Store the value.
        edit.putBoolean(key, value);
        // apply() updates the in-memory settings at once and writes to disk in the background, so
        // a read right after sees the new value.
        edit.apply();
    }

    /**
     * Set a configuration value for this specific device, overriding defaults. Values are persisted
     * between app sessions until they are explicitly overwritten by another call to this function,
     * or the application data is cleared.
     *
     * Be aware that overwriting values may cause undesired results!
     *
     * Passing null as the value will remove the setting and restore the default value.
     *
     * @param key The key of the value to set.
     * @param value The new value.
     */
    public static void setConfigurationValue(@NonNull String key, @Nullable String value) {
        Assert.test(_ctx != null, "SpotX has not been initialized!");

        SharedPreferences.Editor edit = _ctx.getSettings().edit();

        // Store the value, or remove it if null and it currently set
        if (value == null && _ctx.getSettings().contains(key)) {
            // A null value for a key that is not stored falls through to putString, which the
            // platform treats like remove. Either way the key ends up absent.
            edit.remove(key);
        } else {
            edit.putString(key, value);
        }
        edit.apply();
    }

    /**
     * Each call returns a new builder that shares the single core. The builder rejects an empty
     * channel ID.
     */
    public static SpotXAdBuilder newAdBuilder(String channelID) {
        Assert.test(_ctx != null, "SpotX has not been initialized!");

        return new SpotXAdBuilder(_ctx, channelID);
    }
}
