/*
 * Plain holder of eleven private string and string-array fields behind getter and setter pairs,
 * with no logic. Any field is null until it is set.
 */
package com.brinodex.bundle.ui.models.response.recentlyPlayed;

/**
 * The bundle of a recently played entry. user is the artist id as a plain string and acceptedAt
 * an ISO date string.
 */
public class Bundle {

    /**
     * This model names its key _id, where BundleDetailResponse uses id, so code that moves values
     * between the two has to map that field by hand.
     */
    private String _id;
    private String hash;
    private String slug;
    private String title;
    private String author;
    private String description;
    private String cover;
    private String background;
    /**
     * getTags returns the stored array itself, so edits made through it change this object.
     */
    private String[] tags;
    /**
     * Because user holds no nested object, the artist's name or photo cannot be read from this
     * model.
     */
    private String user;
    /**
     * acceptedAt is never parsed here, so a malformed value is stored and returned unchanged.
     */
    private String acceptedAt;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getAcceptedAt() {
        return acceptedAt;
    }

    public void setAcceptedAt(String acceptedAt) {
        this.acceptedAt = acceptedAt;
    }
}
