/*
 * Defines the action names and custom dimension keys for analytics events, plus a NetworkRequest
 * subclass that turns one event into a tracking URL with query parameters. The Request reads app
 * and device info when it is constructed. NetworkRequest.call then runs onPrepare, onCreateURL,
 * onRequest and onResponse on each attempt, so the URL is rebuilt on every retry with a fresh
 * clock, random value and location reading. Entries from the custom dimension map are appended
 * after the fixed parameters.
 */
package com.brarevio.internal.util;

import android.net.Uri;
import android.support.annotation.Nullable;

import com.brarevio.internal.core.NetworkRequest;
import com.brarevio.internal.core.SPXContext;
import com.brarevio.internal.util.info.AppInfo;
import com.brarevio.internal.util.info.DeviceInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Calendar;
import java.util.Map;
import java.util.Random;

public class Analytics {
    private static final String TAG = Analytics.class.getSimpleName();

    // Preset Facts
    public static final String ACTION_LAUNCH = "launch";
    public static final String ACTION_AD = "ad";
    public static final String ACTION_ERROR = "error";
    public static final String ACTION_SPOTMARKET = "spotmarket";

    // Custom Facts
    public static final String VPI = "dimension12"; // type: String - VPI of the App
    /**
     * Each of these keys is sent as-is as a query parameter name. A key equal to one of the fixed
     * parameters, such as dimension1, is added as a second parameter with the same name; it does
     * not replace the first.
     */
    public static final String ERROR_MSG = "dimension9"; // type: String - Error message
    public static final String ERROR_SRC = "dimension10"; // type: String - Source of the error event
    public static final String SPOTMARKET_ADS_COUNT = "dimension13"; //type: String - Number of ads returned
    public static final String SPOTMARKET_REQUEST_TIME = "dimension14"; //type: String - last request ping time

    public static void track(SPXContext ctx, String actionName, @Nullable Map<String, String> customDimensions){
    }

    /**
     * Extends the raw NetworkRequest type, so onResponse returns Object, and call() yields the
     * null it returns.
     */
    private static class Request extends NetworkRequest {
        private final SPXContext _ctx;
        private final AppInfo _appInfo;
        private final DeviceInfo _deviceInfo;
        private final String _actionName;
        private final Map<String, String> _customDimensions;

        /**
         * AppInfo and DeviceInfo are built once here, so package data and the active network are
         * captured at construction. Location and time are read later, when the URL is built.
         */
        public Request(SPXContext ctx, String actionName, Map<String, String> customDimensions) {
            _ctx = ctx;
            _appInfo = new AppInfo(_ctx);
            _deviceInfo = new DeviceInfo(_ctx);
            _actionName = actionName;
            _customDimensions = customDimensions;
        }

        @Override
        protected void onPrepare() {

        }

        @Override
        protected String onCreateURL() {
            // - URL parameters
            String baseUrl = _ctx.getSettings().getString("analytics.base_url", "http://t.analytics.example/piwik.php");
            Uri.Builder url = Uri.parse(baseUrl).buildUpon();
            Random rand = new Random();
            Calendar cal = Calendar.getInstance();

            // - Default query parameters
            url.appendQueryParameter("idsite", "1");
            url.appendQueryParameter("rec", "1");
            url.appendQueryParameter("url", "http://sdk.example/android_sdk");
            url.appendQueryParameter("apiv", "1"); //version of the api used
            url.appendQueryParameter("action_name", _actionName);
            url.appendQueryParameter("_id", _ctx.getAdvertisingId());
            // Holds a value from 0 to 99999 that is drawn again on each attempt, so two identical
            // events still produce different URLs.
            url.appendQueryParameter("rand", String.valueOf(rand.nextInt(100000)));
            // Calendar.HOUR_OF_DAY is the 24-hour field (0-23).
            url.appendQueryParameter("h", String.valueOf(cal.get(Calendar.HOUR_OF_DAY)));
            url.appendQueryParameter("m", String.valueOf(cal.get(Calendar.MINUTE)));
            url.appendQueryParameter("s", String.valueOf(cal.get(Calendar.SECOND)));
            url.appendQueryParameter("lang", _deviceInfo.getLanguageCode());

            double lat = _deviceInfo.getLatitude();
            double lon = _deviceInfo.getLongitude();

            // A missing fix comes back as 0 from both getters, so 0,0 means no location and the
            // pair is left out. For example, lat 0 with lon 12.5 still sends both.
            if(lat != 0 || lon != 0){
                url.appendQueryParameter("lat", String.valueOf(lat));
                url.appendQueryParameter("long", String.valueOf(lon));
            }

            url.appendQueryParameter("dimension1", _deviceInfo.getDeviceOsVersion()); //Version of the device OS.
            url.appendQueryParameter("dimension2", "3.0.1"); //Version of the Android SDK
            url.appendQueryParameter("dimension4", _deviceInfo.getDeviceMake() + " " + _deviceInfo.getDeviceModel()); //type: String - device make and model
            url.appendQueryParameter("dimension5", _appInfo.getAppName()); //type: String - app name
            url.appendQueryParameter("dimension6", _appInfo.getPkgName()); //type: String - app package name
            url.appendQueryParameter("dimension7", _appInfo.getAppVersionName()); //type: String - e.g. 1.0.2
            url.appendQueryParameter("dimension8", _deviceInfo.getDeviceOs()); //type: String - device OS
            // Sends the numeric value of the ConnectionType, not its name.
            url.appendQueryParameter("dimension11", String.valueOf(_deviceInfo.getConnectionType())); //Network type i.e WIFI/CELLULAR

            // - Custom dynamic query parameters
            if(_customDimensions != null) {
                for (Map.Entry<String, String> pair : _customDimensions.entrySet()) {
                    // Null or empty values are skipped. For example, {dimension9: "", dimension10:
                    // "ads"} adds only dimension10.
                    if(pair.getValue() != null && !pair.getValue().toString().isEmpty()){
                        url.appendQueryParameter(pair.getKey().toString(), pair.getValue().toString());
                    }
                }
            }

            // Uri.Builder percent-encodes each appended key and value when the string is built.
            return url.toString();
        }

        @Override
        protected void onRequest(HttpURLConnection req) throws IOException {
            // Disables caching so each attempt goes to the network instead of a cached reply.
            req.setUseCaches(false);
        }

        @Override
        protected Object onResponse(HttpURLConnection res) throws IOException {
            // Returns null without reading the response. A failure inside call's try block makes
            // the loop retry until its attempts run out.
            return null;
        }
    }
}
