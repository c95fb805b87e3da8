/*
 * Factories for the native-to-page events viewableChange and sizeChange, each an AdEvent that
 * carries its values as params.
 */
package com.brarevio.sdk.android;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class MraidEvent
{
    private final static String LOGTAG = MraidEvent.class.getSimpleName();
    
    public static AdEvent viewableChange(final boolean viewable)
    {
        try
        {
            // Example: viewableChange(true) has params {"viewable":true}.
            return new AdEvent("viewableChange", new JSONObject().put("viewable", viewable));
        }
        catch (final JSONException e)
        {
            Log.wtf(LOGTAG, e);
        }
        // After a JSON error the fallback is an event with an empty method name.
        return new AdEvent("");
    }
    
    public static AdEvent sizeChange(final int w, final int h)
    {
        try
        {
            return new AdEvent("sizeChange", new JSONObject().put("width", w).put("height", h));
        }
        catch (final JSONException e)
        {
            Log.wtf(LOGTAG, e);
        }
        return new AdEvent("");
    }
}
