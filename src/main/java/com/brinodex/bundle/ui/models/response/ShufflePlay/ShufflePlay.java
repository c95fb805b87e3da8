/*
 * Plain holder of one bundle's text fields plus four nested parts, all set and read through getter
 * and setter pairs with no logic of their own. The nested types are imported from the bundledetail
 * package, so a change to Stats, User, SocialLinks or Torrents there changes this model as well.
 * Every field is null until set.
 */
package com.brinodex.bundle.ui.models.response.ShufflePlay;

import com.brinodex.bundle.ui.models.response.bundledetail.SocialLinks;
import com.brinodex.bundle.ui.models.response.bundledetail.Stats;
import com.brinodex.bundle.ui.models.response.bundledetail.Torrents;
import com.brinodex.bundle.ui.models.response.bundledetail.User;

/**
 * One bundle of a shuffle-play request (bundles listed by hash), with the same nested torrent,
 * user, stats and social link types as BundleDetailResponse.
 */
public class ShufflePlay {

    /**
     * id and hash are two separate strings, and nothing here links them or checks that either is
     * present.
     */
    private String id;
    private String hash;
    private String title;
    private String author;
    private String description;
    private String cover;
    private String background;
    private String[] tags;
    /**
     * stats and user are single nested objects that may be null as a whole, so check them before
     * reading their fields.
     */
    private Stats stats;
    private User user;
    /**
     * socialLinks and torrents are arrays handed over by reference in both directions. Iterating a
     * null array throws NullPointerException, while an empty one just yields nothing.
     */
    private SocialLinks[] socialLinks;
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
