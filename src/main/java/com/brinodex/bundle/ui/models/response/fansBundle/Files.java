/*
 * Plain holder of eleven private fields behind getter and setter pairs, with no parsing or checks.
 * Every field is null until its setter runs.
 */
package com.brinodex.bundle.ui.models.response.fansBundle;

/**
 * One file of a similar bundle's torrent. plays is text; size is a boxed Long.
 */
public class Files {

    private String _id;
    /**
     * filename, mimetype, path, raw, transcoded and thumbnail are all stored as raw text and are
     * never checked against each other here.
     */
    private String filename;
    private String mimetype;
    private String path;
    private String raw;
    private String transcoded;
    /**
     * progress is text, not a number, so any arithmetic on it needs parsing first, and that
     * parsing can fail on a malformed value.
     */
    private String progress;
    /**
     * size is a boxed Long, so it is null when unset, and unboxing it then throws
     * NullPointerException.
     */
    private Long size;
    /**
     * Because plays is text, it must be parsed before it can be compared or summed as a number. As
     * strings, "10" orders before "9".
     */
    private String plays;
    private String thumbnail;
    /**
     * bundleChannels is passed in and out as the same array reference, not a copy.
     */
    private String[] bundleChannels;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getMimetype() {
        return mimetype;
    }

    public void setMimetype(String mimetype) {
        this.mimetype = mimetype;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getRaw() {
        return raw;
    }

    public void setRaw(String raw) {
        this.raw = raw;
    }

    public String getTranscoded() {
        return transcoded;
    }

    public void setTranscoded(String transcoded) {
        this.transcoded = transcoded;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public String getPlays() {
        return plays;
    }

    public void setPlays(String plays) {
        this.plays = plays;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String[] getBundleChannels() {
        return bundleChannels;
    }

    public void setBundleChannels(String[] bundleChannels) {
        this.bundleChannels = bundleChannels;
    }
}
