/*
 * A network request object whose integer id is derived from its method, URL and body, so identical
 * requests share one id.
 */
package com.brarevio.sdk.android.components.network.beacons;

import android.util.Log;

import com.brarevio.sdk.android.components.network.Network;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Beacons
 *
 * Provider class for SpotX Beacons
 */

public final class Beacon extends Network.NetRequestObject {
    private static final String LOGTAG = Beaconizer.class.getSimpleName();
    public static final int ID_NONE = -1;

    public int _id;

    public Beacon(String method, String url, String data, int retries) {
        super(method, url, data, retries);
        _id = generateId(method, url, data);
    }

    // id is the first four bytes of the MD5 digest of method, url and data
    public static int generateId(String method, String url, String data) {
        int id = ID_NONE;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update((method + url + data).getBytes());
            // ByteBuffer reads big-endian, so digest bytes 0 to 3 become the int's high to low
            // bytes; a null part concatenates as the text null.
            id = ByteBuffer.wrap(md.digest()).getInt();
        } catch (NoSuchAlgorithmException e) {
            // Without MD5 the id stays ID_NONE.
            Log.wtf(LOGTAG, "Unable to find MD5 algorithm.");
        }
        return id;
    }
}
