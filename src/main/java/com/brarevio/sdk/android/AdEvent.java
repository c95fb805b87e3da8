/*
 * Holds one message passed between native code and the ad page as a method name plus a JSON
 * parameter object, and converts it to and from a JSON-RPC 2.0 envelope.
 */
package com.brarevio.sdk.android;

import android.support.annotation.NonNull;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class AdEvent
{
    private final static String TAG    = AdEvent.class.getSimpleName();
    @NonNull
    public final String         method;
    @NonNull
    public final JSONObject     data;
    
    public AdEvent(final String method)
    {
        this(method, new JSONObject());
    }
    
    public AdEvent(@NonNull final String method, final JSONObject data)
    {
        // A null data argument becomes an empty object, so data is never null for readers.
        final JSONObject fixedData = data == null ? new JSONObject() : data;
        this.method = method;
        this.data = fixedData;
    }
    
    public boolean hasMethod(final String method)
    {
        return this.method.equalsIgnoreCase(method);
    }
    
    @Override
    public String toString()
    {
        final JSONObject rpc = new JSONObject();
        try
        {
            // Example: method sizeChange with width 320 and height 50 gives
            // {"jsonrpc":"2.0","method":"sizeChange","params":{"width":320,"height":50}}.
            rpc.put("jsonrpc", "2.0").put("method", method).put("params", data);
        }
        catch (final JSONException e)
        {
            Log.wtf(TAG, e);
        }
        return rpc.toString();
    }
    
    public static AdEvent parse(final String message) throws JSONException
    {
        final JSONObject obj = new JSONObject(message);
        // A missing method yields an empty string, and missing or non-object params yield an empty
        // object; malformed JSON throws.
        return new AdEvent(obj.optString("method"), obj.optJSONObject("params"));
    }
}
