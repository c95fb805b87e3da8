/*
 * Plain data holder with twelve private fields, each read and written only through its own getter
 * and setter, with no logic, validation or conversion. Every field starts null and stays null
 * until its setter runs, so readers must handle a missing value in any of them.
 */
package com.brinodex.bundle.ui.models.response.BundleFollow;

/**
 * One bundle of a followed artist. user is the artist id as a plain string, and published,
 * sunrise and sunset are ISO date strings.
 */
public class FollowBundleResponse {

    private String hash;
    private String title;
    private String author;
    private String description;
    private String cover;
    private String background;
    /**
     * The tags getter and setter pass the same array reference in and out, so editing the returned
     * array changes this object's tags.
     */
    private String[] tags;
    private String user;
    /**
     * published, sunrise and sunset are never parsed here, so a malformed value is stored and
     * returned unchanged.
     */
    private String published;
    private String sunrise;
    private String sunset;
    /**
     * plays is a boxed Integer, so it is null when unset, and unboxing it straight into an int
     * then throws NullPointerException.
     */
    private Integer plays;

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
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

    public String getPublished() {
        return published;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public String getSunrise() {
        return sunrise;
    }

    public void setSunrise(String sunrise) {
        this.sunrise = sunrise;
    }

    public String getSunset() {
        return sunset;
    }

    public void setSunset(String sunset) {
        this.sunset = sunset;
    }

    public Integer getPlays() {
        return plays;
    }

    public void setPlays(Integer plays) {
        this.plays = plays;
    }
}
