package com.brinodex.bundle.ui.models.response.Search;

import com.brinodex.bundle.ui.models.TagItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One bundle found by a search. tags is a plain array of tag names; getTagList turns it into
 * TagItems.
 */
public class SearchResponse {

    private String hash;
    private String title;
    private String author;
    private String description;
    private String cover;
    private String background;
    private String[] tags;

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

    /**
     * One TagItem per tag, the tag text used as both id and text. Null or missing tags give an
     * empty list, never null.
     */
    public List<TagItem> getTagList() {
        List<TagItem> items = new ArrayList<>();
        if (tags != null) {
            for (String tag : tags) {
                items.add(new TagItem(tag, tag));
            }
        }
        return items;
    }
}
