/*
 * Holds the settings for one ad request and turns them into JSON and into an OpenRTB-style
 * start-up payload. Settings come from one of the constructors, an XML attribute set or a JSON
 * object, and are then changed through setters. `toJsonString` and the JSON constructor read and
 * write the same fourteen keys, so settings can round-trip through a string. `initInfo` must run
 * before `toOpenRtb` or any app, device or advertising getter, since those read objects that only
 * `initInfo` creates.
 */
package com.brarevio.sdk.android;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;

import com.brarevio.sdk.android.utils.Constants;
import com.brarevio.sdk.android.utils.info.AdvertisingInfo;
import com.brarevio.sdk.android.utils.info.AppInfo;
import com.brarevio.sdk.android.utils.info.DeviceInfo;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SpotxAdSettings {

    /**
     * The three allowed sound states; `setMutedState` replaces any other value with
     * `START_WITH_SOUND`.
     */
    public static final int NO_SOUND = -1;
    public static final int START_WITH_NO_SOUND = 0;
    public static final int START_WITH_SOUND = 1;

    private static final String LOGTAG = SpotxAdSettings.class.getSimpleName();
    // Get app info
    private AppInfo _appInfo;

    // Get advertising id
    private AdvertisingInfo _advertisingInfo;
    /**
     * `_appInfo`, `_advertisingInfo` and `_deviceInfo` stay null until `initInfo` is called; every
     * getter that reads them depends on that call.
     */
    private DeviceInfo _deviceInfo;
    /**
     * Only "inline" or "interstitial" is ever stored here, because both constructors and
     * `setPlacementType` map every other value to "interstitial".
     */
    private String _placementType;
    // Optional parameters
    private String _publisherDomain;
    private String _iabCategory;
    private String _appStoreUrl;
    private String _appSectionCategory;
    private int _closeButtonDelay = Constants.CLOSE_BTN_DELAY_MILLIS;       //default to 7 seconds.
    /**
     * Raw map, set only through the `setCustomTaxonomy` overloads and returned unchanged by
     * `getCustomTaxonomy`.
     */
    private HashMap _customTaxonomy;

    private boolean _closeButtonEnabled = false;
    private boolean _useInternalBrowser = false;
    private boolean _autoPlay = true;
    private boolean _autoInit = false;
    private boolean _prefetch = true;
    /**
     * Keeps its previous value when the one-argument `setCustomTaxonomy` is used.
     */
    private boolean _customTaxonomyShouldPOST = false;
    private boolean _useSecureConnection = false;
    /**
     * Defaults to starting with sound; the JSON constructor also falls back to this when "muted"
     * is absent.
     */
    private int _muted = START_WITH_SOUND;

    /**
     * A value of 0 means no end card duration, as `hasEndCardDuration` checks;
     * `setEndCardDuration` keeps it at -1 or above.
     */
    private int _endCardDuration = 0;

    // Required parameter
    private int _channelId;
    /**
     * Fixed when the object is built, so every id from `getUniqueId` and every ext block from this
     * instance carry the same timestamp.
     */
    private final long _timestamp = System.currentTimeMillis();
    /**
     * Prepended directly to the host in `getBaseUrl` with no separator added.
     */
    private String _spotxSubdomain = "";

    /**
     * Minimal constructor, using the interstitial placement
     *
     * @param channelId       Required
     * @param publisherDomain Required
     */
    public SpotxAdSettings(int channelId, String publisherDomain) {
        this._channelId = channelId;
        this._publisherDomain = publisherDomain;
        this._placementType = "interstitial";
    }

    /**
     * Minimal constructor with a placement type
     *
     * @param channelId
     * @param publisherDomain
     */
    public SpotxAdSettings(int channelId, String publisherDomain, String placement) {
        this._channelId = channelId;
        this._publisherDomain = publisherDomain;
        // `placement` must be non-null, since `equals` is called on it; `newInstance` passes null
        // when the "placement" attribute is absent.
        if (placement.equals("inline")) {
            this._placementType = "inline";
        } else {
            this._placementType = "interstitial";
        }
    }

    /**
     * Missing keys take the optX defaults: 0, false or "". So an absent "prefetch" or "autoPlay"
     * turns these off, and an absent "closeButtonDelay" gives 0 rather than 7000. An absent
     * "muted" key is the exception and gives 1.
     */
    public SpotxAdSettings(JSONObject jsonObj) {
        this._channelId = jsonObj.optInt("channelId");
        this._publisherDomain = jsonObj.optString("publisherDomain");
        this._iabCategory = jsonObj.optString("iabCategory");
        this._appStoreUrl = jsonObj.optString("appStoreUrl");
        this._appSectionCategory = jsonObj.optString("appSectionCategory");
        this._closeButtonDelay = jsonObj.optInt("closeButtonDelay");
        this._closeButtonEnabled = jsonObj.optBoolean("closeButtonEnabled");
        this._useInternalBrowser = jsonObj.optBoolean("useInternalBrowser");
        this._prefetch = jsonObj.optBoolean("prefetch");
        this._autoInit = jsonObj.optBoolean("autoInit");
        this._autoPlay = jsonObj.optBoolean("autoPlay");
        this._useSecureConnection = jsonObj.optBoolean("secureConnection");
        // Goes through the setter so an out-of-range stored value such as 7 is replaced by 1.
        setMutedState(jsonObj.optInt("muted", START_WITH_SOUND));
        // An absent key gives "" from `optString`, which `setPlacementType` turns into
        // "interstitial".
        setPlacementType(jsonObj.optString("placementType"));
    }

    // Setters and Getters
    public boolean shouldUseInternalBrowser() {
        return this._useInternalBrowser;
    }

    public void setShouldUseInternalBrowser(boolean useInternalBrowser) {
        this._useInternalBrowser = useInternalBrowser;
    }

    public String getPublisherDomain() {
        return this._publisherDomain;
    }

    public void setPublisherDomain(String publisherDomain) {
        this._publisherDomain = publisherDomain;
    }

    public String getIabCategory() {
        return this._iabCategory;
    }

    public void setIabCategory(String iabCategory) {
        this._iabCategory = iabCategory;
    }

    public String getAppStoreUrl() {
        return this._appStoreUrl;
    }

    public void setAppStoreUrl(String appStoreUrl) {
        this._appStoreUrl = appStoreUrl;
    }

    public String getAppSectionCategory() {
        return this._appSectionCategory;
    }

    public void setAppSectionCategory(String appSectionCategory) {
        this._appSectionCategory = appSectionCategory;
    }

    public int getCloseButtonDelay() {
        return this._closeButtonDelay;
    }

    public void setCloseButtonDelay(int closeButtonDelay) {
        this._closeButtonDelay = closeButtonDelay;
    }

    public boolean isCloseButtonEnabled() {
        return this._closeButtonEnabled;
    }

    public void setCloseButtonEnabled(boolean closeButtonEnabled) {
        this._closeButtonEnabled = closeButtonEnabled;
    }

    public int getChannelId() {
        return this._channelId;
    }

    public void setChannelId(int channelId) {
        this._channelId = channelId;
    }

    public void setPlacementType(String placementType) {
        // Example: "banner" or "" becomes "interstitial"; only an exact, case-sensitive "inline"
        // is kept. A null argument throws `NullPointerException` from `equals`.
        if (!placementType.equals("inline")) {
            placementType = "interstitial";
        }

        this._placementType = placementType;
    }

    public String getPlacementType() {
        return this._placementType;
    }

    public boolean canAutoPlay(){
        return this._autoPlay;
    }

    public void setAutoPlay(boolean autoPlay){
        this._autoPlay = autoPlay;
    }

    public boolean canAutoInit(){
        return this._autoInit;
    }

    public void setAutoInit(boolean autoInit){
        this._autoInit = autoInit;
    }

    public boolean canPrefetch(){
        return this._prefetch;
    }

    public void setPrefetch(boolean prefetch){
        this._prefetch = prefetch;
    }

    public boolean canUseSecureConnection(){
        return this._useSecureConnection;
    }

    public int getMutedState(){
        return this._muted;
    }

    public void setMutedState(int state){
        // Example: 5 is not -1, 0 or 1, so 1 (start with sound) is stored.
        if(state != NO_SOUND && state != START_WITH_NO_SOUND && state != START_WITH_SOUND) state = START_WITH_SOUND;
        this._muted = state;
    }

    public void setUseSecureConnection(boolean secure){
        this._useSecureConnection = secure;
    }

    /**
     * Returns null if building the object throws `JSONException`. The key names must match those
     * read by the JSON constructor for a round trip to work.
     */
    public String toJsonString() {
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("channelId", this._channelId);
            jsonObj.put("placementType", this._placementType);
            // `JSONObject.put` with a null value removes the key, so unset strings are left out of
            // the output and come back as "" through `optString`.
            jsonObj.put("publisherDomain", this._publisherDomain);
            jsonObj.put("iabCategory", this._iabCategory);
            jsonObj.put("appStoreUrl", this._appStoreUrl);
            jsonObj.put("appSectionCategory", this._appSectionCategory);
            jsonObj.put("closeButtonDelay", this._closeButtonDelay);
            jsonObj.put("closeButtonEnabled", this._closeButtonEnabled);
            jsonObj.put("useInternalBrowser", this._useInternalBrowser);
            jsonObj.put("prefetch", this._prefetch);
            jsonObj.put("autoInit", this._autoInit);
            jsonObj.put("autoPlay", this._autoPlay);
            jsonObj.put("secureConnection", this._useSecureConnection);
            jsonObj.put("muted", this._muted);
        } catch (JSONException ex) {
            Log.e(LOGTAG, ex.getMessage());
            return null;
        }

        return jsonObj.toString();

    }

    @Override
    public String toString() {
        return "SpotxAdSettings: \n{ " +
                "\n         channelId: " + this._channelId +
                "\n     placementType: " + this._placementType +
                "\n   publisherDomain: " + this._publisherDomain +
                "\n       iabCategory: " + this._iabCategory +
                "\n       appStoreUrl: " + this._appStoreUrl +
                "\nappSectionCategory: " + this._appSectionCategory +
                "\n  closeButtonDelay: " + this._closeButtonDelay +
                "\ncloseButtonEnabled: " + this._closeButtonEnabled +
                "\nuseInternalBrowser: " + this._useInternalBrowser +
                "\n          prefetch: " + this._prefetch +
                "\n          autoInit: " + this._autoInit +
                "\n          autoPlay: " + this._autoPlay +
                "\n             muted: " + this._muted+
                "\n} \n";
    }

    /**
     * Must be called with a valid `Context` before `toOpenRtb`, `getBaseUrl`'s neighbours that
     * read device or app data, or any getter below that delegates to these objects.
     */
    public void initInfo(Context context) {
        this._appInfo = new AppInfo(context);
        this._advertisingInfo = new AdvertisingInfo(context);
        this._deviceInfo = new DeviceInfo(context);
    }

    /**
     * Validate all the input parameters
     *
     * @throws IllegalArgumentException
     */
    public void validateParameters() {
        // Check if publisherDomain is empty
        if (this.getPublisherDomain().isEmpty()) {
            throw new IllegalArgumentException("SpotxAdSettings: publisherDomain cannot be empty");
        }

        // Check for a invalid channelId, which will be 0 by default
        if (this.getChannelId() <= 0) {
            throw new IllegalArgumentException("SpotxAdSettings: channelId must be an int greater than 0");
        }
    }

    /**
     * Reads "channel_id", "app_domain" and "placement" from the app's custom attribute namespace;
     * the channel falls back to -1 when absent.
     */
    public static SpotxAdSettings newInstance(AttributeSet attrs) {
        return new SpotxAdSettings(
                attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "channel_id", -1),
                attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "app_domain"),
                attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "placement")
        );
    }

    /**
     * Needs `initInfo` first. The `putOpt` calls skip a null value instead of throwing, so an
     * absent app or device object simply omits that key.
     */
    public JSONObject toOpenRtb() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // Each call yields a new id, because `getUniqueId` appends a fresh random UUID.
        jsonObject.put("id", this.getUniqueId());
        jsonObject.put("test", false);
        jsonObject.put("type", getBeaconType());
        jsonObject.putOpt("app", this.getOpenRtbAppObject());
        jsonObject.putOpt("device", this.getOpenRtbDeviceObject());
        jsonObject.put("ext", this.getOpenRtbExtensionsObject());
        return jsonObject;
    }

    private JSONObject getOpenRtbAppObject() throws JSONException {
        JSONObject app = new JSONObject();
        // `putOpt` leaves "bundle" out when the package name is null.
        app.putOpt("bundle", this._appInfo.getPkgName());
        return app;
    }

    private JSONObject getOpenRtbDeviceObject() throws JSONException {
        DisplayMetrics displayMetrics = this._deviceInfo.getDeviceDisplayMetrics();

        // `put` throws `JSONException` on a null key, not a null value; null make, model, os or
        // osv simply drop out. `putOpt` is used for the user agent and the screen size.
        JSONObject device = new JSONObject()
                .put("make", this._deviceInfo.getDeviceMake())
                .put("model", this._deviceInfo.getDeviceModel())
                .put("os", this._deviceInfo.getDeviceOs())
                .put("osv", this._deviceInfo.getDeviceOsVersion())
                .putOpt("ua", _deviceInfo.getUserAgent())
                .putOpt("h", displayMetrics.heightPixels)
                .putOpt("w", displayMetrics.widthPixels);

        // A "geo" block is added only when the location provider type is positive; otherwise no
        // location data is sent.
        if (this._deviceInfo.getLocationProviderType() > 0) {
            JSONObject location = new JSONObject();
            location.putOpt("type", this._deviceInfo.getLocationProviderType());
            location.putOpt("lat", this._deviceInfo.getLatitude());
            location.putOpt("lon", this._deviceInfo.getLongitude());
            device.put("geo", location);
        }
        return device;
    }

    private JSONObject getOpenRtbExtensionsObject() throws JSONException {
        // Built inside a separate root so the SDK fields sit under the "spotxsdk" key of "ext".
        JSONObject ext = new JSONObject();
        ext.put("ver", getSdkVersion());
        ext.putOpt("distribution", "");
        ext.put("channel_id", _channelId);
        ext.put("timestamp", _timestamp);

        JSONObject root = new JSONObject();
        root.put("spotxsdk", ext);
        return root;
    }

    public static String getSdkVersion() {
        // The format joins a version string, a dot, a build number, a dash and a build label into
        // one string.
        return String.format("%s.%d-%s", "2.2.0", 2016030915, "release");
    }

    public String getUniqueId() {
        // Example: with timestamp 1000 this gives "sdkinit-1000-" followed by a random UUID.
        return getBeaconType() + "-" + Long.toString(this._timestamp) + "-" + UUID.randomUUID();
    }

    private static String getBeaconType() {
        return "sdkinit";
    }

    public void setCustomTaxonomy(HashMap<String, String> customTaxonomy, boolean shouldPOST) {
        _customTaxonomy = customTaxonomy;
        _customTaxonomyShouldPOST = shouldPOST;
    }

    public void setCustomTaxonomy(HashMap<String, String> customTaxonomy) {
        // Leaves `_customTaxonomyShouldPOST` unchanged, so an earlier `true` from the two-argument
        // overload still applies.
        _customTaxonomy = customTaxonomy;
    }

    public HashMap<String, String> getCustomTaxonomy() {
        return _customTaxonomy;
    }

    public boolean customTaxonomyShouldPOST() {
        return _customTaxonomyShouldPOST;
    }

    public String getSpotxSdkVersion() {
        return this._advertisingInfo.getSpotxSdkVersion();
    }

    public String getAdvertisingIdHash() {
        return this._advertisingInfo.getAdvertisingIdHash();
    }

    public String getAppName() {
        return this._appInfo.getAppName();
    }

    public String getAppVersionName() {
        return this._appInfo.getAppVersionName();
    }

    public String getPkgName() {
        return this._appInfo.getPkgName();
    }

    public String getConnectionType() {
        // Converted to a string with `String.valueOf`, so the numeric connection type is returned
        // as text, for example "2".
        return String.valueOf(this._deviceInfo.getConnectionType());
    }

    public String getDeviceOs() {
        return this._deviceInfo.getDeviceOs();
    }

    public String getDeviceOsVersion() {
        return this._deviceInfo.getDeviceOsVersion();
    }

    public String getDeviceMake() {
        return this._deviceInfo.getDeviceMake();
    }

    public String getDeviceModel() {
        return this._deviceInfo.getDeviceModel();
    }

    public String getDeviceType() {
        return String.valueOf(this._deviceInfo.getDeviceType());
    }

    public String getLatitude() {
        double latitude = this._deviceInfo.getLatitude();
        // A coordinate of exactly 0 is treated as no location and gives null; the same rule
        // applies to longitude below.
        return latitude != 0 ? String.valueOf(latitude) : null;
    }

    public String getLongitude() {
        double longitude = this._deviceInfo.getLongitude();
        return longitude != 0 ? String.valueOf(longitude) : null;
    }

    public String getCountryCode() {
        return this._deviceInfo.getCountryCode();
    }

    public String getDeviceIpAddress() {
        return this._deviceInfo.getDeviceIpAddress();
    }

    public String getCarrierId() {
        return this._deviceInfo.getCarrierId();
    }

    public String getImeiHash() {
        return this._deviceInfo.getImeiHash();
    }

    public String getDeviceIfa() {
        // Returns the same hashed advertising id as `getAdvertisingIdHash`.
        return getAdvertisingIdHash();
    }

    public void setSpotxSubdomain(String subdomain) {
        this._spotxSubdomain = subdomain;
    }

    public String getSpotxSubdomain() {
        return this._spotxSubdomain;
    }

    public String getBaseUrl() {
        // The scheme follows `_useSecureConnection`. The host comes from the "brarevio.ad.host"
        // system property or a built-in default, so it can be overridden per process.
        String config = this._useSecureConnection ? "https://" : "http://";
        config += this._spotxSubdomain + System.getProperty("brarevio.ad.host", "search.brarevio.com") + "/";
        return config;
    }

    public String getLanguageCode() {
        return this._deviceInfo.getLanguageCode();
    }

    public int getEndCardDuration() {
        return this._endCardDuration;
    }

    public void setEndCardDuration(int endCardDuration) {
        // Clamp to make sure that it is always equal or above -1
        this._endCardDuration = Math.max(endCardDuration, -1);
    }

    /**
     * True for -1 and for any positive duration; only 0 counts as having none.
     */
    public boolean hasEndCardDuration() {
        return this._endCardDuration != 0;
    }
}
