/*
 * Holds shared constants: hosts and protocol prefixes, the query-parameter keys the ad search
 * request is built from, ad type names, a timestamp pattern, and timing and size thresholds.
 * SpotmarketRequestTask passes these keys to Uri.Builder and adds each one only when its value is
 * non-empty.
 */
package com.brarevio.sdk.android.utils;

public class Constants {

    public static final String BASE_SPOTX_SEARCH_URL = "search.videoads.example/";
    public static final String HTTPS_PROTOCOL = "https://";
    public static final String HTTP_PROTOCOL = "http://";
    public static final String MRAID_JS_URL = "m.videoads.example/mraid/v1/mraid.js";

    public static final String END_CARD_DURATION = "ad_broker[end_slate_time]";
    public static final String MUTED_STATE = "ad_volume";
    public static final String PREFETCH = "prefetch";
    public static final String AUTOPLAY = "autoplay";
    public static final String AUTOINIT = "autoinit";
    public static final String URL_PARAM_CB = "cb";

    /**
     * Bracketed keys go through Uri.Builder.appendQueryParameter, which percent-encodes the
     * brackets, so app[name] is sent as app%5Bname%5D.
     */
    public static final String APP_SDK_VERSION = "app[sdkversion]";
    public static final String APP_NAME = "app[name]";
    public static final String APP_VERSION = "app[version]";
    public static final String APP_BUNDLE = "app[bundle]";
    public static final String APP_DOMAIN = "app[domain]";

    public static final String DEVICE_ADVERTISING_ID_HASH = "device[dpidsha1]";
    public static final String DEVICE_CONNECTION_TYPE = "device[connectiontype]";
    public static final String DEVICE_OS = "device[os]";
    public static final String DEVICE_OS_VERSION = "device[osv]";
    public static final String DEVICE_MAKE = "device[make]";
    public static final String DEVICE_MODEL = "device[model]";
    public static final String DEVICE_TYPE = "device[devicetype]";
    public static final String DEVICE_GEO_LAT = "device[geo][lat]";
    public static final String DEVICE_GEO_LONG = "device[geo][lon]";
    public static final String DEVICE_GEO_COUNTRY_CODE = "device[geo][country]";
    public static final String DEVICE_IP = "device[ip]";
    public static final String DEVICE_CARRIER = "device[carrier]";
    public static final String DEVICE_IMEI_HASH = "device[didsha1]";
    public static final String DEVICE_IFA = "device[ifa]";
    public static final String DEVICE_LANG_CODE = "device[lang]";

    public static final String INLINE_AD = "inline";
    public static final String INTERSTITIAL_AD = "interstitial";

    public static final String SKIPPABLE = "skippable";
    public static final String SKIPPABLE_TIME = "skippable_time";

    public static final String XML_NAMESPACE = "http://schemas.android.com/apk/res-auto";

    /**
     * Timestamp format for MRAID ad - yyyy-MM-dd'T'HH:mm followed by the zone offset, e.g. +05:30
     */
    public static final String MRAID_TIMESTAMP_FORMAT = "yyyy-MM-dd'T'HH:mmZZZZZ";

    /**
     * 7 * 1000 = 7000 ms, which is seven seconds.
     */
    public static final int CLOSE_BTN_DELAY_MILLIS = 7 * 1000;
    /**
     * 1 * 60 * 60 * 1000 = 3,600,000 ms, which is one hour and fits easily in an int.
     */
    public static final int TIME_LIMIT_MILLIS = 1 * 60 * 60 * 1000;


    /**
     * A fraction, not a percent: 0.5 means half.
     */
    public static final double MINIMUM_VIEWABLE_PERCENTAGE = 0.5;
    public static final int MIN_WIDTH = 100;
    public static final int MIN_HEIGHT = 100;
}
