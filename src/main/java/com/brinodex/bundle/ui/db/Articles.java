/*
 * Holds one row of the articles table as a bean that greenDAO fills and reads through the getters
 * and setters. The stored fields run from articleId to hashId in the order of the full
 * constructor, while bundleId lives only in memory. The channel links are read on the first call
 * to getArticleChannel, through the session set by __setDaoSession, and then kept in the object.
 * An article therefore needs either that session or a list given through setArticleChannel before
 * the getter is first called.
 */
package com.brinodex.bundle.ui.db;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * One playable file of a bundle, keyed by articleId (the file's id). hashId names the bundle it
 * belongs to. Its channels are loaded lazily through the attached DaoSession.
 */
public class Articles {

    /**
     * The key; getArticleChannel queries the channel links by this value, so it must be set before
     * that first call.
     */
    private String articleId;
    private String filename;
    private String transcoded;
    private String path;
    private String raw;
    private String progress;
    private Long size;
    private String mimetype;
    private Long createdTimestamp;
    /**
     * isLiked, isRecent and isVideo are boxed and may be null; unboxing a null one into a boolean
     * throws a NullPointerException.
     */
    private Boolean isLiked;
    private Boolean isRecent;
    private Boolean isVideo;
    private Long recentTimeStamp;
    private Integer views;
    /**
     * A separate value from articleId, which is the one used for keys and channel lookups.
     */
    private String id;
    private String thumbnail;
    private Integer plays;
    private String hashId;

    /**
     * Not stored. The player sets it on articles it builds from favourites, to find the
     * favourite bundle again.
     */
    private String bundleId;

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    /**
     * Null until it is loaded or set. A loaded list, even an empty one, is kept and never queried
     * again.
     */
    private List<ArticleChannel> articleChannel;

    public Articles() {
    }

    /**
     * Key-only constructor: every other field stays null, so the boxed getters return null rather
     * than zero or false.
     */
    public Articles(String articleId) {
        this.articleId = articleId;
    }

    /**
     * Takes every stored field; bundleId and the channel list are left null.
     */
    public Articles(String articleId, String filename, String transcoded, String path, String raw, String progress, Long size, String mimetype, Long createdTimestamp, Boolean isLiked, Boolean isRecent, Boolean isVideo, Long recentTimeStamp, Integer views, String id, String thumbnail, Integer plays, String hashId) {
        this.articleId = articleId;
        this.filename = filename;
        this.transcoded = transcoded;
        this.path = path;
        this.raw = raw;
        this.progress = progress;
        this.size = size;
        this.mimetype = mimetype;
        this.createdTimestamp = createdTimestamp;
        this.isLiked = isLiked;
        this.isRecent = isRecent;
        this.isVideo = isVideo;
        this.recentTimeStamp = recentTimeStamp;
        this.views = views;
        this.id = id;
        this.thumbnail = thumbnail;
        this.plays = plays;
        this.hashId = hashId;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        // Without this session, getArticleChannel throws as soon as it has to query.
        this.daoSession = daoSession;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getTranscoded() {
        return transcoded;
    }

    public void setTranscoded(String transcoded) {
        this.transcoded = transcoded;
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

    public String getMimetype() {
        return mimetype;
    }

    public void setMimetype(String mimetype) {
        this.mimetype = mimetype;
    }

    public Long getCreatedTimestamp() {
        return createdTimestamp;
    }

    public void setCreatedTimestamp(Long createdTimestamp) {
        this.createdTimestamp = createdTimestamp;
    }

    public Boolean getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(Boolean isLiked) {
        this.isLiked = isLiked;
    }

    public Boolean getIsRecent() {
        return isRecent;
    }

    public void setIsRecent(Boolean isRecent) {
        this.isRecent = isRecent;
    }

    public Boolean getIsVideo() {
        return isVideo;
    }

    public void setIsVideo(Boolean isVideo) {
        this.isVideo = isVideo;
    }

    public Long getRecentTimeStamp() {
        return recentTimeStamp;
    }

    public void setRecentTimeStamp(Long recentTimeStamp) {
        this.recentTimeStamp = recentTimeStamp;
    }

    public Integer getViews() {
        return views;
    }

    public void setViews(Integer views) {
        this.views = views;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public Integer getPlays() {
        return plays;
    }

    public void setPlays(Integer plays) {
        this.plays = plays;
    }

    public String getHashId() {
        return hashId;
    }

    public void setHashId(String hashId) {
        this.hashId = hashId;
    }

    public String getBundleId() {
        return bundleId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    /**
     * To-many relationship, resolved on first access. Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<ArticleChannel> getArticleChannel() {
        // Only a call that finds a null list touches the database. Later calls return the cached
        // list, so channel rows added afterwards stay unseen until the list is replaced through
        // setArticleChannel.
        if (articleChannel == null) {
            if (daoSession == null) {
                // Reached by an article built in code that was never attached and was given no
                // list through setArticleChannel.
                throw new DaoException("Entity is detached from DAO context");
            }
            ArticleChannelDao targetDao = daoSession.getArticleChannelDao();
            // Selects the channel links stored under this article's id.
            List<ArticleChannel> articleChannelNew = targetDao._queryArticles_ArticleChannel(articleId);
            // The query runs outside the lock. The second null check keeps the first stored list
            // when two threads load at once, and both threads then return that list through the
            // field.
            synchronized (this) {
                if (articleChannel == null) {
                    articleChannel = articleChannelNew;
                }
            }
        }
        return articleChannel;
    }

    /**
     * Lets an article that is not in the DB (built from a favourite) carry the channels of its
     * file, so getArticleChannel returns them without a query.
     */
    public synchronized void setArticleChannel(List<ArticleChannel> articleChannel) {
        // Passing null makes the next getArticleChannel call query again.
        this.articleChannel = articleChannel;
    }
}
