/*
 * Builds and runs the ad search request for one channel. The URL is a configurable base with the
 * channel ID appended as a path segment, optionally switched to HTTPS, plus one query parameter
 * per entry of the params object after app and device details are merged into it. The response
 * body is buffered in memory and returned as a stream only for a 200 reply with an XML content
 * type; any other reply yields null.
 */
package com.brarevio.internal.ads;

import android.net.Uri;

import com.brarevio.internal.core.NetworkRequest;
import com.brarevio.internal.core.SPXContext;
import com.brarevio.internal.util.SPXLog;
import com.brarevio.internal.util.info.AppInfo;
import com.brarevio.internal.util.info.DeviceInfo;
import com.brarevio.v3.SpotXAd;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpotMarketRequest extends NetworkRequest<InputStream> {
    private static final String TAG = SpotMarketRequest.class.getSimpleName();

    private final SpotXAd.Friend friend = SpotXAd.friend(this);

    private final String _channelID;
    private final JSONObject _params;
    private final boolean _useHTTPS;
    private SPXContext _ctx;

    public SpotMarketRequest(SPXContext ctx, String channelId, JSONObject params, boolean useHTTPS) {
        _channelID = channelId;
        _params = params;
        _useHTTPS = useHTTPS;
        _ctx = ctx;
    }

    @Override
    protected void onPrepare() {
        // Do nothing
    }

    @Override
    protected String onCreateURL() {
        String vastSearchUrl = _ctx.getSettings().getString("spot_market_request.vast_search_url", "http://search.example/vast/2.0/");
        // appendPath encodes the channel ID as a single segment after the base path.
        Uri.Builder url = Uri.parse(vastSearchUrl).buildUpon().appendPath(_channelID);
        if (_useHTTPS) {
            // Only the scheme is replaced; when HTTPS is off, the base URL's own scheme is kept as
            // configured.
            url.scheme("https");
        }

        // This writes into the caller's params object, so the added fields are sent now and also
        // remain in that object afterwards.
        addInfoParams();

        Iterator<String> keys = _params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONArray arr = _params.optJSONArray(key);
            // Array values expand to repeated key[] parameters, e.g. cat with ['a','b'] gives
            // cat[]=a&cat[]=b; other values go as their string form.
            if (arr != null) {
                for (int i = 0; i < arr.length(); i++) {
                    url.appendQueryParameter(key + "[]", arr.optString(i, ""));
                }
            } else {
                url.appendQueryParameter(key, _params.optString(key, ""));
            }
        }

        return url.toString();
    }

    @Override
    protected void onRequest(HttpURLConnection connection) throws IOException {
        // Disables HTTP caching so each search reaches the server.
        connection.setUseCaches(false);
    }

    @Override
    protected InputStream onResponse(HttpURLConnection connection) throws IOException {
        InputStream vastdata = null;

        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            SPXLog.d(TAG, "Invalid response code: " + connection.getResponseCode());
        } else {
            // A missing Content-Type becomes an empty string, which falls to the default branch
            // and is logged.
            String contentType = connection.getContentType() == null ? "" : connection.getContentType().toLowerCase(Locale.US);
            // Parameters after ';' are dropped, so 'Text/XML; charset=UTF-8' is matched as
            // text/xml.
            switch (contentType.split(";")[0].trim()) {
                case "text/xml":
                case "application/xml": {
                    // Read in full here: call() disconnects, which closes the connection's stream.
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    // Copies the body in 4096-byte chunks until read() returns -1.
                    for (int n; (n = in.read(buf)) >= 0; ) {
                        body.write(buf, 0, n);
                    }
                    vastdata = new ByteArrayInputStream(body.toByteArray());
                    break;
                }
                default:
                    SPXLog.d(TAG, "Unsupported Content-Type: " + contentType);
            }
        }

        return vastdata;
    }

    /**
     * Each put() overwrites any caller value under the same key; a JSONException is logged and
     * skips the puts after it, leaving those fields unset.
     */
    private void addInfoParams() {
        AppInfo appInfo = new AppInfo(_ctx);
        DeviceInfo deviceInfo = new DeviceInfo(_ctx);

        try {
            _params.put("app[sdkversion]", "3.0.1");
            _params.put("app[name]", appInfo.getAppName());
            _params.put("app[version]", appInfo.getAppVersionName());
            _params.put("app[bundle]", appInfo.getPkgName());

            _params.put("device[connectiontype]", Integer.toString(deviceInfo.getConnectionType()));
            _params.put("device[os]", deviceInfo.getDeviceOs());
            _params.put("device[osv]", deviceInfo.getDeviceOsVersion());
            _params.put("device[make]", deviceInfo.getDeviceMake());
            _params.put("device[model]", deviceInfo.getDeviceModel());
            _params.put("device[devicetype]", Integer.toString(deviceInfo.getDeviceType()));
            _params.put("device[geo][country]", deviceInfo.getCountryCode());
            _params.put("device[ip]", deviceInfo.getDeviceIpAddress());
            _params.put("device[carrier]", deviceInfo.getCarrierId());
            _params.put("device[didsha1]", deviceInfo.getImeiHash());
            _params.put("device[ifa]", _ctx.getAdvertisingId());
            _params.put("device[lang]", deviceInfo.getLanguageCode());

            double lat = deviceInfo.getLatitude();
            double lon = deviceInfo.getLongitude();
            // Coordinates are sent only when at least one is non-zero, so a reading of exactly 0,0
            // is treated as no location and omitted.
            if (lat != 0 || lon != 0) {
                _params.put("device[geo][lat]", lat);
                _params.put("device[geo][lon]", lon);
            }
        } catch (JSONException e) {
            SPXLog.w(TAG, e.getMessage());
        }
    }
}
