/*
 * Holds one bundle in thirteen private fields, each exposed through a plain getter and setter
 * pair; nothing is computed, validated or copied. The nested Stats, User, SocialLinks and Torrents
 * types from this package carry the counters, the artist, the links and the torrents. ShufflePlay
 * imports these same types.
 */
package com.brinodex.bundle.ui.models.response.bundledetail;

/**
 * A bundle with its artist, counters, social links and torrents. id is the bundle id that
 * favorites refer to; hash is the id used in bundle urls.
 */
public class BundleDetailResponse {

    private String id;
    private String hash;
    /**
     * slug is stored as given. This class never derives it from title or checks its form.
     */
    private String slug;
    private String title;
    private String author;
    private String description;
    private String cover;
    private String background;
    /**
     * The tags getter returns the array held here, not a copy, so a caller that edits it edits
     * this response.
     */
    private String[] tags;
    /**
     * stats and user may each be null, and the Stats counters are themselves nullable Longs, so
     * reading a count takes two null checks.
     */
    private Stats stats;
    private User user;
    private SocialLinks[] socialLinks;
    /**
     * socialLinks and torrents are stored and returned by reference. A null array throws on
     * iteration, while an empty one yields no items.
     */
    private Torrents[] torrents;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public Stats getStats() {
        return stats;
    }

    public void setStats(Stats stats) {
        this.stats = stats;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public SocialLinks[] getSocialLinks() {
        return socialLinks;
    }

    public void setSocialLinks(SocialLinks[] socialLinks) {
        this.socialLinks = socialLinks;
    }

    public Torrents[] getTorrents() {
        return torrents;
    }

    public void setTorrents(Torrents[] torrents) {
        this.torrents = torrents;
    }
}
