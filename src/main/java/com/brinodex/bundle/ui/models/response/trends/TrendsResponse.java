/*
 * Plain holder for one trending bundle, filled and read through one getter and setter per field,
 * with no checks or parsing. It carries the same bundle fields as the recommended model but has no
 * weight, keeps user as text rather than a User object, and adds sunrise.
 */
package com.brinodex.bundle.ui.models.response.trends;

import com.brinodex.bundle.ui.models.response.bundledetail.Stats;

/**
 * One trending bundle. user is the artist id as a plain string and sunrise an ISO date string.
 */
public class TrendsResponse {

    private String hash;
    private String title;
    private String author;
    private String description;
    private String cover;
    private String background;
    /**
     * The raw array, handed out and stored by reference; unlike the recommended model, no helper
     * here builds TagItems from it.
     */
    private String[] tags;
    private Stats stats;
    private String user;
    private String sunrise;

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

    public Stats getStats() {
        return stats;
    }

    public void setStats(Stats stats) {
        this.stats = stats;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    /**
     * Returns the date text as stored; any parsing is left to the caller.
     */
    public String getSunrise() {
        return sunrise;
    }

    public void setSunrise(String sunrise) {
        this.sunrise = sunrise;
    }
}
