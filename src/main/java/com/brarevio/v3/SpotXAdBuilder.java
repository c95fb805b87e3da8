package com.brarevio.v3;

import android.support.annotation.NonNull;
import android.util.Log;

import com.brarevio.internal.ads.CountedAdLoader;
import com.brarevio.internal.ads.TimedAdLoader;
import com.brarevio.internal.core.SPXContext;
import com.brarevio.internal.util.Assert;

import java.util.Arrays;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Builder object for an SpotX Ad Request, SDK Clients only. Use the parameter functions to
 * populate this object, and then load ads using the {@link #load()} function.
 */
public class SpotXAdBuilder {
    private static final String TAG = SpotXAdBuilder.class.getSimpleName();

    /**
     * The SDK core context
     */
    private SPXContext _ctx;

    /**
     * The ChannelID for the current ad request (i.e. "xxxxxx")
     */
    public final String channelID;

    /**
     * Should resources be requested over HTTPS or HTTP. Default: false
     */
    public boolean useHTTPS;

    /**
     * The OpenRTB-style JSON parameters for the SpotXAdBuilder Request
     */
    private JSONObject _params;

    /**
     * SpotXAdBuilder Constructor, no internal logic here.
     * @param ctx the SDK core context.
     * @param channelID the SpotX-assigned unique identifier for the channel making this request.
     */
    SpotXAdBuilder(@NonNull SPXContext ctx, @NonNull String channelID) {
        // An empty channel ID is rejected. The ID cannot change for the builder's lifetime.
        Assert.test(!channelID.isEmpty(), "A valid channel ID is required");

        // Initialize values
        _ctx = ctx;
        this.channelID = channelID;
        useHTTPS = false;
        // Parameters start empty. Each param() or custom() call adds one key or replaces it.
        _params = new JSONObject();
    }

    /**
     * Advise that app's supports https or not.
     *
     * @param https True if the app supports HTTPS, false otherwise
     */
    public SpotXAdBuilder useHTTPS(@NonNull boolean https) {
        // The public field and this setter write the same value, so the last write wins.
        useHTTPS = https;

        return this;
    }

    /**
     * Set a boolean-valued parameter to be included in this request. This is the SpotXAdBuilder
     * Builder function for requests; so, this should be called before the {@link #load()} function.
     *
     * This method is the companion to {@link #custom(String, String)}; it allows you
     * to specify objects with schematically named (well known) fields, useful for
     * requests that do not fit into the {@code param("custom_*")} namespace.
     *
     * For the most part, {@code param()} is appropriate for well-known names in the
     * OpenRTB specification, and the {@link #custom(String, String)} is not used.
     *
     * @param name The name of the parameter
     * @param value The value of the parameter
     * @return A reference to this request, for method chaining
     */
    public SpotXAdBuilder param(@NonNull String name, boolean value) {
        // Booleans are sent as the strings "1" and "0", not as JSON true or false.
        return param(name, value ? "1" : "0");
    }

    /**
     * Set a float-valued parameter to be included in this request. This is the SpotXAdBuilder
     * Builder function for requests; so, this should be called before the {@link #load()} function.
     *
     * This method is the companion to {@link #custom(String, String)}; it allows you
     * to specify objects with schematically named (well known) fields, useful for
     * requests that do not fit into the {@code param("custom_*")} namespace.
     *
     * For the most part, {@code param()} is appropriate for well-known names in the
     * OpenRTB specification, and the {@link #custom(String, String)} is not used.
     *
     * @param name The name of the parameter
     * @param value The value of the parameter
     * @return A reference to this request, for method chaining
     */
    public SpotXAdBuilder param(@NonNull String name, float value) {
        // Float.toString gives 2.5f as "2.5". Very large or very small values use exponent form,
        // for example 1.0E10.
        return param(name, Float.toString(value));
    }

    /**
     * Set a String-valued parameter to be included in this request. This is the SpotXAdBuilder
     * Builder function for requests; so, this should be called before the {@link #load()} function.
     *
     * This method is the companion to {@link #custom(String, String)}; it allows you
     * to specify objects with schematically named (well known) fields, useful for
     * requests that do not fit into the {@code param("custom_*")} namespace.
     *
     * For the most part, {@code param()} is appropriate for well-known names in the
     * OpenRTB specification, and the {@link #custom(String, String)} is not used.
     *
     * @param name The name of the parameter
     * @param value The value of the parameter
     * @return A reference to this request, for method chaining
     */
    public SpotXAdBuilder param(@NonNull String name, @NonNull String value) {
        // The cast selects the private Object overload instead of calling this method again.
        return param(name, (Object) value);
    }

    /**
     * Set a String-array-valued parameter to be included in this request. This is the SpotXAdBuilder
     * Builder function for requests; so, this should be called before the {@link #load()} function.
     *
     * This method is the companion to {@link #custom(String, String)}; it allows you
     * to specify objects with schematically named (well known) fields, useful for
     * requests that do not fit into the {@code param("custom_*")} namespace.
     *
     * For the most part, {@code param()} is appropriate for well-known names in the
     * OpenRTB specification, and the {@link #custom(String, String)} is not used.
     *
     * @param name The name of the parameter
     * @param value The values of the parameter (unordered)
     * @return A reference to this request, for method chaining
     */
    public SpotXAdBuilder param(@NonNull String name, @NonNull String[] value) {
        // Wrapping the array in a JSONArray sends it as a JSON list. The array's order is kept
        // even though the server is told nothing about order.
        return param(name, new JSONArray(Arrays.asList(value)));
    }

    /**
     * Set an Object-valued parameter to be included in this impression avoid this function unless
     * you're sure you know what you're doing! This may cause unexpected results due to the type
     * of object passed into the function
     *
     * @param name The name of the parameter
     * @param value The value of the parameter
     * @return A reference to this request, for method chaining
     */
    private SpotXAdBuilder param(@NonNull String name, @NonNull Object value) {
        Assert.test(name != null, "name must not be null");
        Assert.test(value != null, "value must not be null");

        try {
            // put replaces any earlier value under the same name, so the last call for a name
            // wins. A put that fails is logged and skipped, and the chain still continues.
            _params.put(name, value);
        } catch (JSONException e) {
            Log.w(TAG, "Unable to set parameter " + name, e);
        }

        return this;
    }

    /**
     * Set a string-valued custom key.  This is equivalent to setting params with the custom_
     * prefix.
     *
     * @param name The name of the parameter, without the custom_ prefix.
     * @param value The value of the parameter
     * @return A reference to this request, for method chaining
     */
    public SpotXAdBuilder custom(@NonNull String name, @NonNull String value) {
        Assert.test(name != null, "Name must not be null");

        // For example, custom("age", v) stores the key "custom_age". It overwrites a value set
        // through param() under that full name, and the reverse.
        return param("custom_" + name, value);
    }

    /**
     * Function for retrieving the params object that will be sent with an SpotX Ad Server
     * request.
     *
     * @return Returns the object of this request's parameters
     */
    JSONObject getParams() {
        // Returns the builder's own object, not a copy.
        return _params;
    }

    /**
     * Asynchronously loads a single SpotXAd by forwarding the request to the SpotX Ad Server over
     * HTTP(S).This function delegates the execution to the AdLoader seen below:
     * @see AdLoader
     *
     * @return Returns a {@link java.util.concurrent.Future} to the SpotX Ad Request.
     */
    public Future<SpotXAdGroup> load() {
        // One ad by count. A duration of 0 disables the timed path.
        return load(0, 1);
    }

    /**
     * Asynchronously loads a SpotXAdGroup with a specified maximum number of Ads.
     * This function delegates the execution to the AdLoader seen below:
     * @see AdLoader
     *
     * @param maxAds the maximum number of Ads that should be included in the SpotXAdGroup if there
     *               are enough available.
     * @return Returns a {@link java.util.concurrent.Future} to the SpotX Ad Request.
     */
    public Future<SpotXAdGroup> loadWithCount(int maxAds) {
        return load(0, maxAds);
    }

    /**
     * Asynchronously loads a SpotXAdGroup with a specified maximum duration.
     * This function delegates the execution to the AdLoader seen below:
     * @see AdLoader
     *
     * @param duration the maximum duration, in seconds, that should be included in the SpotXAdGroup
     *                 if there are enough available.
     * @return Returns a {@link java.util.concurrent.Future} to the SpotX Ad Request.
     */
    public Future<SpotXAdGroup> loadWithDuration(double duration) {
        // A count of 0 selects the timed loader. The duration is in seconds.
        return load(duration, 0);
    }

    /**
     * Asynchronously loads a SpotXAdGroup with a specified maximum duration, and a specified maximum
     * number of Ads. This function delegates the execution to one of two AdLoaders seen below:
     * @see CountedAdLoader
     * @see TimedAdLoader
     *
     * @param duration the maximum duration, in seconds, that should be included in the SpotXAdGroup
     *                 if there are enough available. Use `0` for a counted request, which disables
     *                 usage of this field.
     * @param maxAds the maximum number of Ads that should be included in the SpotXAdGroup if there
     *               are enough available. Use `0` for a timed request, which disables usage of this
     *               field.
     * @return Returns a {@link java.util.concurrent.Future} to the SpotX Ad Request.
     */
    public Future<SpotXAdGroup> load(double duration, int maxAds) {
        // Non-null only when exactly one loader was submitted.
        Future<SpotXAdGroup> result = null;

        // A duration limit and a count limit together are not supported. Pass 0 for one of them.
        if (duration > 0 && maxAds > 0) {
            // Combined duration and count requests are not supported
            Assert.test(false, "Not Yet Implemented");
        } else if (duration > 0) {
            // The load runs on the core's background pool, and the caller gets the Future at once.
            result = _ctx.getBackgroundPool().submit(new TimedAdLoader(_ctx, channelID, _params, duration, 0, useHTTPS));
        } else if (maxAds > 0) {
            // Get maxAds as specified.
            result = _ctx.getBackgroundPool().submit(new CountedAdLoader(_ctx, channelID, _params, maxAds, 0, useHTTPS));
        } else {
            // Both limits are zero or negative, for example load(0, 0).
            Assert.test(false, "The duration or count must be greater than 0");
        }

        return result;
    }
}
