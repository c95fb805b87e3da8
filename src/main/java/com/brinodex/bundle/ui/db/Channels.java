/*
 * Holds one channel record as seven nullable fields with plain getters and setters and no logic.
 * Every field is a reference or boxed type, so null can stand for a missing value, and the
 * no-argument constructor leaves all of them null.
 */
package com.brinodex.bundle.ui.db;

/**
 * An ad channel from the channel-information API. _id is the key that ArticleChannel rows point
 * to; channelId is the ad SDK's numeric channel, kept as text.
 */
public class Channels {

    private String channelId;
    private String channelName;
    private String provider;
    private String platform;
    /**
     * Boxed Float, so an unset value stays null; unboxing it into a float while it is null throws
     * NullPointerException.
     */
    private Float adsPerFile;
    /**
     * Boxed Long for the same reason; null means no value was set.
     */
    private Long lastUpdateTime;
    private String _id;

    public Channels() {
    }

    /**
     * Assigns the arguments in the order given. Five of the seven parameters are Strings, so
     * swapping two of them still compiles but fills the wrong fields.
     */
    public Channels(String channelId, String channelName, String provider, String platform, Float adsPerFile, Long lastUpdateTime, String _id) {
        this.channelId = channelId;
        this.channelName = channelName;
        this.provider = provider;
        this.platform = platform;
        this.adsPerFile = adsPerFile;
        this.lastUpdateTime = lastUpdateTime;
        this._id = _id;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public Float getAdsPerFile() {
        return adsPerFile;
    }

    public void setAdsPerFile(Float adsPerFile) {
        this.adsPerFile = adsPerFile;
    }

    public Long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(Long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
