package com.brarevio.internal.core;

import android.support.annotation.Nullable;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

public abstract class NetworkRequest<T> implements Callable<T> {
    private static final String TAG = NetworkRequest.class.getSimpleName();

    /**
     * Attempts left. This count is never reset, so a second call() on the same instance only gets
     * the attempts the first call left over.
     */
    private int _retry = 3;

    protected NetworkRequest() {
    }

    /**
     * Called immediately before each request attempt. Use for initialization or debugging
     */
    protected abstract void onPrepare();

    /**
     * Called to create the request URL.
     */
    protected abstract String onCreateURL();

    /**
     * Called to prepare the request.
     */
    protected abstract void onRequest(HttpURLConnection req) throws IOException;

    /**
     * Called when a response is available. Use for processing data
     */
    protected abstract T onResponse(HttpURLConnection res) throws IOException;

    @Nullable
    public T call() throws Exception {
        T result = null;

        // Tries up to three times. Any exception, even one from onResponse, moves on to the next
        // attempt. Returns null when every attempt fails.
        while (_retry-- > 0) {
            onPrepare();

            HttpURLConnection c = null;
            try {
                URL url = new URL(onCreateURL());
                c = (HttpURLConnection) url.openConnection();

                onRequest(c);
                c.connect();

                result = onResponse(c);
            } catch (Exception e) {
                Log.w("", "Request Failed", e);
                continue;
            } finally {
                if (c != null) {
                    c.disconnect();
                }
            }

            break;
        }

        return result;
    }
}
