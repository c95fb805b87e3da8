/*
 * Capability flags for the ad page, serialized as JSON for the bridge init script; MraidContainer
 * also reads them to decide which requested actions go through.
 */
package com.brarevio.sdk.android;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class MraidSettings
{
    private final static String LOGTAG      = MraidSettings.class.getSimpleName();
    
    /**
     * SMS and phone links are off by default, so sms: and tel: openUrl requests are dropped unless
     * these are set true.
     */
    boolean                     sms         = false;
    boolean                     tel         = false;
    boolean                     calendar    = true;
    boolean                     storePicture = true;
    boolean                     inlineVideo = true;
    boolean                     vpaid       = true;
    boolean                     fireBeacon  = true;
    
    @Override
    public String toString()
    {
        final JSONObject rpc = new JSONObject();
        try
        {
            // Output shape is {"supports":{"sms":false,"tel":false,"calendar":true,...}}, with one
            // key per flag.
            rpc.put("supports", new JSONObject().put("sms", sms)
                                                .put("tel", tel)
                                                .put("calendar", calendar)
                                                .put("storePicture", storePicture)
                                                .put("inlineVideo", inlineVideo)
                                                .put("vpaid", vpaid)
                                                .put("fireBeacon", fireBeacon));
        }
        catch (final JSONException ex)
        {
            Log.wtf(LOGTAG, ex);
        }
        return rpc.toString();
    }
}
