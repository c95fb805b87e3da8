/*
 * Plain holder of five private strings with getter and setter pairs and no logic. Each field is
 * null until it is set.
 */
package com.brinodex.bundle.ui.models.response.favoriteResponse;

/**
 * One favorite of the signed-in user: bundle_id is set for a favorite bundle, file_id for a
 * favorite file.
 */
public class FavoriteResponse {

    private String _id;
    /**
     * __v is kept as a string and is never read or interpreted by this class.
     */
    private String __v;
    private String user_id;
    /**
     * Nothing here enforces that only one of bundle_id and file_id is set, so a caller telling the
     * two kinds apart should test each for null.
     */
    private String bundle_id;
    private String file_id;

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

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getBundle_id() {
        return bundle_id;
    }

    public void setBundle_id(String bundle_id) {
        this.bundle_id = bundle_id;
    }

    public String getFile_id() {
        return file_id;
    }

    public void setFile_id(String file_id) {
        this.file_id = file_id;
    }
}
