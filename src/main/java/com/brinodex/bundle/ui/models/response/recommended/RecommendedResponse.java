/*
 * Plain holder for one recommended bundle, filled through its setters and read through its
 * getters, with no checks on any value. The only logic is getTagList, which builds TagItems from
 * the raw tag array on each call, so the array stays the single source of the tags.
 */
package com.brinodex.bundle.ui.models.response.recommended;

import com.brinodex.bundle.ui.models.TagItem;
import com.brinodex.bundle.ui.models.response.bundledetail.Stats;
import com.brinodex.bundle.ui.models.response.bundledetail.User;

import java.util.ArrayList;
import java.util.List;

/**
 * One recommended bundle. weight is text; tags is a plain array of tag names, which getTagList
 * turns into TagItems.
 */
public class RecommendedResponse {

    private String hash;
    private String title;
    private String author;
    private String description;
    private String cover;
    private String background;
    /**
     * Kept as the raw array; getTags and setTags hand over the same array reference, so changes
     * made to it through either show up in later getTagList calls.
     */
    private String[] tags;
    private String weight;
    private Stats stats;
    private User user;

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

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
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

    /**
     * One TagItem per tag, the tag text used as both id and text. Null or missing tags give an
     * empty list, never null.
     */
    public List<TagItem> getTagList() {
        // A new list on every call: changing it leaves tags untouched, and two calls give two
        // separate lists.
        List<TagItem> items = new ArrayList<>();
        if (tags != null) {
            // Array order and duplicates are kept, e.g. {"rock", "live", "rock"} gives three
            // items, the first and third alike.
            for (String tag : tags) {
                items.add(new TagItem(tag, tag));
            }
        }
        return items;
    }
}
