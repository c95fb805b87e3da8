/*
 * Holds one favourited bundle as plain string fields, with no database session and no relations,
 * so it can be built, read and changed without a DAO. FavoriteBundleDao stores each field in its
 * own TEXT column with bundle_id as the primary key, and the eight-argument constructor takes the
 * fields in the same order as that table's columns.
 */
package com.brinodex.bundle.ui.db;

/**
 * A bundle the user favourited, keyed by bundle_id. The display fields are filled in later from
 * the bundle detail, for the offline favourites list.
 */
public class FavoriteBundle {

    /**
     * Primary key of the row. Saving through FavoriteBundleDao fails while it is null, because the
     * column is NOT NULL.
     */
    private String bundle_id;
    private String user_id;
    private String _id;
    private String __v;
    private String bundleName;
    private String bundleCoverImg;
    private String bundleBackgroundImg;
    private String authorName;

    /**
     * Leaves every field null, so bundle_id must be set before the object can be stored.
     */
    public FavoriteBundle() {
    }

    public FavoriteBundle(String bundle_id, String user_id, String _id, String __v, String bundleName, String bundleCoverImg, String bundleBackgroundImg, String authorName) {
        this.bundle_id = bundle_id;
        this.user_id = user_id;
        this._id = _id;
        this.__v = __v;
        this.bundleName = bundleName;
        this.bundleCoverImg = bundleCoverImg;
        this.bundleBackgroundImg = bundleBackgroundImg;
        this.authorName = authorName;
    }

    public String getBundle_id() {
        return bundle_id;
    }

    public void setBundle_id(String bundle_id) {
        this.bundle_id = bundle_id;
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

    public String getBundleName() {
        return bundleName;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public String getBundleCoverImg() {
        return bundleCoverImg;
    }

    public void setBundleCoverImg(String bundleCoverImg) {
        this.bundleCoverImg = bundleCoverImg;
    }

    public String getBundleBackgroundImg() {
        return bundleBackgroundImg;
    }

    public void setBundleBackgroundImg(String bundleBackgroundImg) {
        this.bundleBackgroundImg = bundleBackgroundImg;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }
}
