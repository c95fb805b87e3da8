/*
 * Plain holder of six private fields with getter and setter pairs and no logic. Each field stays
 * null until it is set.
 */
package com.brinodex.bundle.ui.models.response.bundledetail;

/**
 * One ad channel. platform names the platforms it serves, e.g. "android,ios".
 */
public class Channel {

    private String _id;
    private String channelId;
    private String channelName;
    private String provider;
    /**
     * platform is kept as one string, and this class never splits it into separate platform names.
     */
    private String platform;
    /**
     * adsPerFile is a boxed Float, so it is null when unset, and unboxing it then throws
     * NullPointerException.
     */
    private Float adsPerFile;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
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
}
