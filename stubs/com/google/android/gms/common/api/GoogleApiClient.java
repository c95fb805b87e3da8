// Stand-in for Play services' GoogleApiClient: connecting always succeeds at once and calls
// ConnectionCallbacks.onConnected.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;

/**
 * Connecting succeeds at once, calling onConnected before connect() returns, whereas Play services
 * connects asynchronously and reports later.
 */
public class GoogleApiClient {

    private ConnectionCallbacks connectionCallbacks;
    private boolean connected;

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private GoogleApiClient(ConnectionCallbacks connectionCallbacks) {
        this.connectionCallbacks = connectionCallbacks;
    }

    public void connect() {
        connected = true;
        if (connectionCallbacks != null) {
            connectionCallbacks.onConnected(null);
        }
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public void stopAutoManage(FragmentActivity activity) {
    }

    public void unregisterConnectionCallbacks(ConnectionCallbacks callbacks) {
        if (connectionCallbacks == callbacks) {
            connectionCallbacks = null;
        }
    }

    public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
    }

    /**
     * A connection never fails here, so the failure listeners are not kept.
     */
    public static class Builder {

        private ConnectionCallbacks connectionCallbacks;

        public Builder(Context context) {
        }

        /**
         * Ignored here, unlike Play services, where auto-manage connects and disconnects the
         * client with the activity's lifecycle.
         */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addApi(Object api, GoogleSignInOptions options) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(connectionCallbacks);
        }
    }
}
