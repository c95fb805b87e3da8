/*
 * Plain holder for one followed artist, each field read and written through its own getter and
 * setter with no checks.
 */
package com.brinodex.bundle.ui.models.response.userProfile;

/**
 * One artist the signed-in user follows. followers is boxed, so it is null when left out.
 */
public class ArtistFollowsResponse {

    /**
     * Kept under the underscore name, matching its get_id and set_id accessors.
     */
    private String _id;
    private String name;
    private String email;
    private String bio;
    private String photo;
    /**
     * Code that unboxes this to an int must check for null first, or the unboxing throws a
     * NullPointerException.
     */
    private Integer followers;
    /**
     * Stored and returned as the same array reference, so edits through getTags change this
     * object.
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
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

    public Integer getFollowers() {
        return followers;
    }

    public void setFollowers(Integer followers) {
        this.followers = followers;
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }
}
