package com.brarevio.sdk.android.components.network.spotmarket;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.brarevio.sdk.android.SpotxAdSettings;
import com.brarevio.sdk.android.components.log.SpotxLog;
import com.brarevio.sdk.android.components.network.NetResponse;
import com.brarevio.sdk.android.components.network.Network;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import static com.brarevio.sdk.android.utils.Constants.*;

/**
 * The {@link SpotmarketRequestTask} class makes the network call to the ad search endpoint in an
 * Asynchronous way.
 * Clients are expected to pass {@link SpotxAdSettings} objects as list. The bundled object would
 * form the uri for Network request.
 * <br/>
 * <p><b>Note:</b> Make sure to Execute the task by passing in {@link SpotxAdSettings} object
 * using the {@link #execute(Object[])} method</p>
 */
public class SpotmarketRequestTask extends AsyncTask<SpotxAdSettings, Integer, String> {

    private static final String MRAID_SUFFIX = "mraid/2.0/";
    private static final String LOGTAG = SpotmarketRequestTask.class.getSimpleName();

    /**
     * Receives the response body, or null, on the UI thread.
     */
    public NetResponse delegate = null;

    @Override
    protected String doInBackground(SpotxAdSettings... params) {

        String result = null;

        if (params.length > 0) {
            String searchUrl = generateSearchUrl(params[0]);

            if (searchUrl != null) {
                // When this flag is set, custom taxonomy travels only in the POST body.
                // appendCustomTaxonomy checks the same flag and leaves it out of the URL.
                if (params[0].customTaxonomyShouldPOST()) {
                    result = Network.getResponse("POST", searchUrl, getCustomTaxonomyString(params[0]), 1);
                } else {
                    result = Network.getResponse("GET", searchUrl, null, 1);
                }
            }
        }

        // Null when no settings were passed, or whatever Network.getResponse returned.
        return result;
    }

    @Override
    protected void onPostExecute(String response) {
        SpotxLog.d(LOGTAG, "Request finished. \n");
        if(delegate != null)
            delegate.done(response);
    }

    /**
     * Builds the full search URL. Parameters whose value is null or empty are left out.
     */
    public String generateSearchUrl(SpotxAdSettings adSettings) {
        Uri.Builder uriBuilder;
        uriBuilder = Uri.parse(adSettings.getBaseUrl() + MRAID_SUFFIX + adSettings.getChannelId()).buildUpon();

        // Adds custom taxonomy first, so its keys come before the fixed parameters in the query
        // string.
        appendCustomTaxonomy(uriBuilder, adSettings);
        appendParam(uriBuilder, PREFETCH, Boolean.toString(adSettings.canPrefetch()));
        appendParam(uriBuilder, AUTOINIT, Boolean.toString(adSettings.canAutoInit()));
        appendParam(uriBuilder, AUTOPLAY, Boolean.toString(adSettings.canAutoPlay()));
        // The current time in milliseconds makes every request URL unique.
        appendParam(uriBuilder, URL_PARAM_CB, Long.toString(System.currentTimeMillis()));
        appendParam(uriBuilder, MUTED_STATE, Integer.toString(adSettings.getMutedState()));
        // Only sent when an end card duration has been set on the settings.
        if (adSettings.hasEndCardDuration()) {
            appendParam(uriBuilder, END_CARD_DURATION, Integer.toString(adSettings.getEndCardDuration()));
        }

        appendParam(uriBuilder, APP_SDK_VERSION, adSettings.getSpotxSdkVersion());
        appendParam(uriBuilder, DEVICE_ADVERTISING_ID_HASH, adSettings.getAdvertisingIdHash());
        appendParam(uriBuilder, APP_NAME, adSettings.getAppName());
        appendParam(uriBuilder, APP_VERSION, adSettings.getAppVersionName());
        appendParam(uriBuilder, APP_BUNDLE, adSettings.getPkgName());
        appendParam(uriBuilder, APP_DOMAIN, adSettings.getPublisherDomain());

        appendParam(uriBuilder, DEVICE_CONNECTION_TYPE, String.valueOf(adSettings.getConnectionType()));

        appendParam(uriBuilder, DEVICE_OS, adSettings.getDeviceOs());
        appendParam(uriBuilder, DEVICE_OS_VERSION, adSettings.getDeviceOsVersion());
        appendParam(uriBuilder, DEVICE_MAKE, adSettings.getDeviceMake());
        appendParam(uriBuilder, DEVICE_MODEL, adSettings.getDeviceModel());

        appendParam(uriBuilder, DEVICE_TYPE, String.valueOf(adSettings.getDeviceType()));
        appendParam(uriBuilder, DEVICE_GEO_LAT, adSettings.getLatitude());
        appendParam(uriBuilder, DEVICE_GEO_LONG, adSettings.getLongitude());
        appendParam(uriBuilder, DEVICE_GEO_COUNTRY_CODE, adSettings.getCountryCode());
        appendParam(uriBuilder, DEVICE_IP, adSettings.getDeviceIpAddress());

        appendParam(uriBuilder, DEVICE_CARRIER, adSettings.getCarrierId());
        appendParam(uriBuilder, DEVICE_IMEI_HASH, adSettings.getImeiHash());
        appendParam(uriBuilder, DEVICE_IFA, adSettings.getDeviceIfa());
        appendParam(uriBuilder, DEVICE_LANG_CODE, adSettings.getLanguageCode());

        appendParam(uriBuilder, "app[cat]", adSettings.getIabCategory());
        appendParam(uriBuilder, "app[storeurl]", adSettings.getAppStoreUrl());
        appendParam(uriBuilder, "app[sectioncat]", adSettings.getAppSectionCategory());

        // skippable and skippable_time are sent together, and only when the close button is
        // enabled.
        if (adSettings.isCloseButtonEnabled()) {
            appendParam(uriBuilder, SKIPPABLE, "1");
            appendParam(uriBuilder, SKIPPABLE_TIME, String.valueOf(adSettings.getCloseButtonDelay()));
        }

        String uriStr = uriBuilder.build().toString();
        SpotxLog.d(LOGTAG, "Uri generated: \n" + uriStr);
        return uriStr;
    }

    /**
     * Utility method to append the query parameters to the baseUri
     *
     * @param key   to be appended to Url
     * @param value of the Key
     */
    private void appendParam(Uri.Builder uriBuilder, String key, String value) {
        // Null or empty values are skipped, so no key is ever sent with an empty value.
        // appendQueryParameter percent-encodes both the key and the value.
        if (!TextUtils.isEmpty(value)) {
            uriBuilder.appendQueryParameter(key, value);
        }
    }

    /**
     * append custom taxonomy value to the uri if it is meant to be GET attribute.
     *
     * @param uriBuilder  builder containing the url
     * @param adSettings to check and append custom taxonomy
     */
    private void appendCustomTaxonomy(Uri.Builder uriBuilder, SpotxAdSettings adSettings) {

        HashMap<String, String> customTaxMap = adSettings.getCustomTaxonomy();

        // Adds the entries to the URL only for GET. For POST they go into the body built by
        // getCustomTaxonomyString.
        if (customTaxMap != null && !adSettings.customTaxonomyShouldPOST()) {
            Set<Map.Entry<String, String>> set = customTaxMap.entrySet();
            Iterator<Map.Entry<String, String>> iterator = set.iterator();

            while (iterator.hasNext()) {
                Map.Entry mapItem = iterator.next();
                appendParam(uriBuilder, mapItem.getKey().toString(), mapItem.getValue().toString());
            }
        }
    }

    /**
     * Method to return string object of custom taxonomy passed as a HashMap
     *
     * @param adSettings instance to be read for custom taxonomy.
     * @return String form of Custom Taxonomy
     */
    private String getCustomTaxonomyString(SpotxAdSettings adSettings) {

        // Builds the POST body for custom taxonomy.
        StringBuilder result = new StringBuilder("");
        HashMap<String, String> customTaxMap = adSettings.getCustomTaxonomy();

        if (customTaxMap != null) {
            Set<Map.Entry<String, String>> set = customTaxMap.entrySet();
            Iterator<Map.Entry<String, String>> iterator = set.iterator();

            while (iterator.hasNext()) {
                Map.Entry mapItem = iterator.next();
                // Keys and values are percent-encoded before they are joined. HashMap order is
                // unspecified, so {a=1, b=2} may give "a=1&b=2" or "b=2&a=1".
                result.append(Uri.encode(String.valueOf(mapItem.getKey())) + "="
                        + Uri.encode(String.valueOf(mapItem.getValue())));

                if (iterator.hasNext()) {
                    result.append("&");
                }
            }
        }

        // Empty string when the map is null or empty.
        return result.toString();
    }
}
