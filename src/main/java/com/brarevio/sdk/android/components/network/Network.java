package com.brarevio.sdk.android.components.network;

import com.brarevio.sdk.android.components.log.SpotxLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Blocking HTTP requests for the SDK. Must be called off the main thread (the callers run it in
 * an AsyncTask).
 */
public class Network {

    private static final String LOGTAG = Network.class.getSimpleName();

    /**
     * Sends the request and returns the response body, or null when every attempt failed. A
     * status of 400 or above, or an I/O failure, is retried up to {@code retries} more times.
     *
     * @param method "GET" or "POST"; only POST sends {@code body}
     * @param body   request body for POST, may be null
     */
    public static String getResponse(String method, String url, String body, int retries) {
        NetRequestObject request = new NetRequestObject(method, url, body, retries);
        int attemptsLeft = request._retries;

        do {
            try {
                String response = send(request);
                if (response != null) {
                    return response;
                }
            } catch (IOException e) {
                SpotxLog.d(LOGTAG, "request failed: " + e);
            }
            attemptsLeft -= 1;
        } while (attemptsLeft >= 0);

        return null;
    }

    /**
     * One attempt. Returns the body, or null for a status of 400 or above.
     */
    private static String send(NetRequestObject request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) request.getURL().openConnection();
        try {
            if (request._method.equals("POST")) {
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream os = connection.getOutputStream();
                os.write(request._data.getBytes("UTF-8"));
                os.close();
            } else {
                connection.setRequestMethod("GET");
            }

            int resCode = connection.getResponseCode();
            if (resCode >= 400) {
                SpotxLog.d(LOGTAG, "last status code: " + resCode + " for " + request._url);
                return null;
            }
            return readBody(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        in.close();
        return out.toString("UTF-8");
    }

    /**
     * One HTTP request as stored and fired by the SDK (beacons extend it).
     */
    public static class NetRequestObject {
        public String _method;
        public String _url;
        /**
         * Request body; never null ("" when there is none), since a POST always writes it.
         */
        public String _data;
        public int _retries;

        public NetRequestObject(String method, String url, String data, int retries) {
            _method = method;
            _url = url;
            _data = data != null ? data : "";
            _retries = retries;
        }

        public URL getURL() throws MalformedURLException {
            return new URL(_url);
        }
    }
}
