/*
 * Single-method callback that receives a result string through done.
 */
package com.brarevio.sdk.android.components.network;

public interface NetResponse {
    void done(String result);
}
