/*
 * Plain holder of five private fields with matching getter and setter pairs and no other logic.
 * Every field is null until its setter runs.
 */
package com.brinodex.bundle.ui.models.response;

/**
 * One artist suggested to the signed-in user. tags is a plain array of tag names.
 */
public class RecommendedArtistsResponse {

    private String _id;
    private String name;
    private String bio;
    private String photo;
    /**
     * getTags returns the stored array itself rather than a copy, so changes made to it show up in
     * this object.
     */
    private String[] tags;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }
}
