/*
 * Holds one favourite-file record as twelve String fields with getters and setters and no logic of
 * its own. FavoriteArticleDao builds it through the twelve-argument constructor when it reads a
 * row and through the setters when it refreshes one, and reads it back through the getters when
 * binding. file_id is the value that DAO uses as the row key.
 */
package com.brinodex.bundle.ui.db;

/**
 * A file the user favourited, keyed by file_id. The display fields are filled in later from the
 * file detail, for the offline favourites list.
 */
public class FavoriteArticle {

    /**
     * Serves as the primary key of the table, so it must be non-null before the object is
     * inserted, and two objects with the same file_id map to the same row.
     */
    private String file_id;
    private String user_id;
    private String _id;
    private String __v;
    private String articleName;
    private String bundleName;
    private String bundleId;
    private String bundleCoverImg;
    private String mimeType;
    private String transcoded;
    private String path;
    private String plays;

    /**
     * Leaves every field null; at least file_id has to be set before the object can be inserted.
     */
    public FavoriteArticle() {
    }

    /**
     * The parameter order is the column order FavoriteArticleDao.readEntity passes values in, from
     * file_id to plays. All twelve are Strings, so reordering them here would still compile but
     * would put each column into the wrong field.
     */
    public FavoriteArticle(String file_id, String user_id, String _id, String __v, String articleName, String bundleName, String bundleId, String bundleCoverImg, String mimeType, String transcoded, String path, String plays) {
        this.file_id = file_id;
        this.user_id = user_id;
        this._id = _id;
        this.__v = __v;
        this.articleName = articleName;
        this.bundleName = bundleName;
        this.bundleId = bundleId;
        this.bundleCoverImg = bundleCoverImg;
        this.mimeType = mimeType;
        this.transcoded = transcoded;
        this.path = path;
        this.plays = plays;
    }

    public String getFile_id() {
        return file_id;
    }

    public void setFile_id(String file_id) {
        this.file_id = file_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String get__v() {
        return __v;
    }

    public void set__v(String __v) {
        this.__v = __v;
    }

    public String getArticleName() {
        return articleName;
    }

    public void setArticleName(String articleName) {
        this.articleName = articleName;
    }

    public String getBundleName() {
        return bundleName;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public String getBundleId() {
        return bundleId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public String getBundleCoverImg() {
        return bundleCoverImg;
    }

    public void setBundleCoverImg(String bundleCoverImg) {
        this.bundleCoverImg = bundleCoverImg;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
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

    public String getPlays() {
        return plays;
    }

    public void setPlays(String plays) {
        this.plays = plays;
    }
}
