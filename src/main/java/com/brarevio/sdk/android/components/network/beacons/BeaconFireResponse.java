/*
 * Callbacks reporting each beacon request's success or failure by id and URL.
 */
package com.brarevio.sdk.android.components.network.beacons;

public interface BeaconFireResponse {
    void beaconFireTaskFinished(String httpResponseString);
    void beaconFiredSuccess(int beaconId, String url);
    void beaconFiredFailed(int beaconId, String url);
}
