package com.brarevio.internal.ads;

import com.brarevio.internal.core.NetworkRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

public class GeneralRequest extends NetworkRequest<String> {
    private String _url;

    public GeneralRequest(String url) {
        _url = url;
    }

    @Override
    protected void onPrepare() {
        //do Nothing
    }

    @Override
    protected String onCreateURL() {
        return _url;
    }

    @Override
    protected void onRequest(HttpURLConnection connection) throws IOException {
        //do Nothing
    }

    @Override
    protected String onResponse(HttpURLConnection connection) throws IOException {
        return read(connection.getInputStream());
    }

    private String read(InputStream in) {
        StringBuffer out = new StringBuffer();
        int b;
        try {
            InputStreamReader reader = new InputStreamReader(in, "UTF-8");
            while ((b = reader.read()) >= 0) {
                out.append((char) b);
            }
        } catch (IOException e) {
            // We catch IOException here and rethrow it as an unchecked exception to indicate that
            // something went wrong while reading. The cause should make it clear what went wrong and
            // where.
            throw new RuntimeException(e);
        }

        return out.toString();
    }
}
