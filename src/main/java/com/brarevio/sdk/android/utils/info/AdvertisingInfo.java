package com.brarevio.sdk.android.utils.info;

import android.content.Context;

import com.brarevio.internal.core.SPXContext;
import com.brarevio.sdk.android.SpotxAdSettings;
import com.brarevio.sdk.android.utils.Utilities;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The advertising id for v2 requests. It is looked up by the v3 core (its AdvertisingInfo), on
 * the core's background pool; getAdvertisingIdHash blocks until the lookup is done, so call it off
 * the main thread (the search request does).
 */
public class AdvertisingInfo {

    private SPXContext _coreContext;

    public AdvertisingInfo(Context context) {
        _coreContext = Utilities.getCoreContext(context);
    }

    /**
     * SHA-1 of the advertising id (or of the stored GUID when there is none), as 40 lowercase hex
     * characters; null if SHA-1 is unavailable.
     */
    public String getAdvertisingIdHash() {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1")
                    .digest(_coreContext.getAdvertisingId().getBytes(StandardCharsets.UTF_8));
            return String.format("%040x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    public String getSpotxSdkVersion() {
        return SpotxAdSettings.getSdkVersion();
    }
}
