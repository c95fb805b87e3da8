/*
 * Holds one detail record as a mutable bean. It carries media fields such as raw and transcoded
 * locations, progress, plays, size and mimetype, plus bundle metadata: title, author, cover,
 * background, id and a channel list. Each field is written by its setter and read by its getter
 * with no checks or conversions, so values come back exactly as they were stored, nulls included.
 * Most values are strings, even counts and sizes; createdTimestamp is a Long, hasFooterTimeStamp a
 * boolean and bundleChannels an array.
 */
package com.brinodex.bundle.ui.models.response.ArticleDetail;

public class ArticleDetailResponse {
    private String progress,transcoded,raw,_guid;
    /**
     * plays and size are held as text, so a caller that needs numbers must parse them and cope
     * with null or non-numeric values.
     */
    private String mimetype,_id,path,__v,filename,plays,size,job_id;
    /**
     * A boxed Long, so it stays null until set; unboxing the result of getCreatedTimestamp into a
     * long while it is null throws NullPointerException.
     */
    private Long createdTimestamp;
    private String footerTimeStamp,torrentId;
    private String headerTimeStamp,id;
    /**
     * A primitive that defaults to false. It is separate from footerTimeStamp, so storing a
     * timestamp does not change this flag.
     */
    private boolean hasFooterTimeStamp;
    /**
     * Stored and returned as the same array reference, so edits a caller makes to the array show
     * up in this object.
     */
    private String[] bundleChannels;

    /**
     * Reads the thumbnail field declared further down; Java allows a method to use a field
     * declared later in the class.
     */
    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getTranscoded() {
        return transcoded;
    }

    public void setTranscoded(String transcoded) {
        this.transcoded = transcoded;
    }

    private String bundleId;

    public String getRaw() {
        return raw;
    }

    public void setRaw(String raw) {
        this.raw = raw;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String get_guid() {
        return _guid;
    }

    public void set_guid(String _guid) {
        this._guid = _guid;
    }

    private String thumbnail;
    public String getMimetype() {
        return mimetype;
    }

    public void setMimetype(String mimetype) {
        this.mimetype = mimetype;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String get__v() {
        return __v;
    }

    public void set__v(String __v) {
        this.__v = __v;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getPlays() {
        return plays;
    }

    public void setPlays(String plays) {
        this.plays = plays;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getJob_id() {
        return job_id;
    }

    public void setJob_id(String job_id) {
        this.job_id = job_id;
    }

    public Long getCreatedTimestamp() {
        return createdTimestamp;
    }

    public void setCreatedTimestamp(Long createdTimestamp) {
        this.createdTimestamp = createdTimestamp;
    }

    /**
     * Named without a get or is prefix, so tools that find properties by the getter naming pattern
     * may not treat this as a property.
     */
    public boolean hasFooterTimeStamp() {
        return hasFooterTimeStamp;
    }

    public void setHasFooterTimeStamp(boolean hasFooterTimeStamp) {
        this.hasFooterTimeStamp = hasFooterTimeStamp;
    }

    /**
     * This getter and setTimeStamp read and write footerTimeStamp; no accessor carries the footer
     * name, and headerTimeStamp has its own pair.
     */
    public String getTimeStamp() {
        return footerTimeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.footerTimeStamp = timeStamp;
    }

    public String getHeaderTimeStamp() {
        return headerTimeStamp;
    }

    public void setHeaderTimeStamp(String headerTimeStamp) {
        this.headerTimeStamp = headerTimeStamp;
    }

    public String getBundleId() {
        return bundleId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public String getTorrentId() {
        return torrentId;
    }

    public void setTorrentId(String torrentId) {
        this.torrentId = torrentId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
    private String bundleCover,bundleBackground;

    public String getBundleCover() {
        return bundleCover;
    }

    public void setBundleCover(String bundleCover) {
        this.bundleCover = bundleCover;
    }

    public String getBundleBackground() {
        return bundleBackground;
    }

    public void setBundleBackground(String bundleBackground) {
        this.bundleBackground = bundleBackground;
    }

    private String  bundleTitle, bundleAuthor;

    public String getBundleTitle() {
        return bundleTitle;
    }

    public void setBundleTitle(String bundleTitle) {
        this.bundleTitle = bundleTitle;
    }

    public String getBundleAuthor() {
        return bundleAuthor;
    }

    public void setBundleAuthor(String bundleAuthor) {
        this.bundleAuthor = bundleAuthor;
    }

    @Override
    public String toString() {
        // Lists only the fields from transcoded through job_id. Timestamps, torrentId, id,
        // thumbnail and all bundle fields are left out of the text.
        return "ClassPojo [transcoded = "+transcoded+", raw = "+raw+", progress = "+progress+", _guid = "+_guid+", mimetype = "+mimetype+", _id = "+_id+", path = "+path+", __v = "+__v+", filename = "+filename+", plays = "+plays+", size = "+size+", job_id = "+job_id+"]";
    }

    /**
     * Returns the stored array itself, or null if it was never set.
     */
    public String[] getBundleChannels() {
        return bundleChannels;
    }

    public void setBundleChannels(String[] bundleChannels) {
        this.bundleChannels = bundleChannels;
    }
}
