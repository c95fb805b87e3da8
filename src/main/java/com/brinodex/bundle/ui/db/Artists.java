/*
 * Holds one artist's profile fields and follow state as plain nullable values; tags are kept as a
 * JSON array string that getTagList parses into TagItem objects on each call.
 */
package com.brinodex.bundle.ui.db;

import com.brinodex.bundle.ui.models.TagItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Artists {

    private String artistId;
    private String bio;
    private String email;
    private String name;
    private String photo;
    private Integer followsCount;
    private Integer followers;
    /**
     * Expected to be JSON array text such as ["rock","jazz"]; the setter stores it unchecked, and
     * only getTagList parses it.
     */
    private String tags;
    private Boolean isFollowed;
    private String followerId;
    private String leaderId;

    /**
     * The no-argument constructor leaves every field null.
     */
    public Artists() {
    }

    public Artists(String artistId) {
        this.artistId = artistId;
    }

    /**
     * Arguments follow the field order; any of them may be null, including artistId.
     */
    public Artists(String artistId, String bio, String email, String name, String photo, Integer followsCount, Integer followers, String tags, Boolean isFollowed, String followerId, String leaderId) {
        this.artistId = artistId;
        this.bio = bio;
        this.email = email;
        this.name = name;
        this.photo = photo;
        this.followsCount = followsCount;
        this.followers = followers;
        this.tags = tags;
        this.isFollowed = isFollowed;
        this.followerId = followerId;
        this.leaderId = leaderId;
    }

    public String getArtistId() {
        return artistId;
    }

    public void setArtistId(String artistId) {
        this.artistId = artistId;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public Integer getFollowsCount() {
        return followsCount;
    }

    public void setFollowsCount(Integer followsCount) {
        this.followsCount = followsCount;
    }

    public Integer getFollowers() {
        return followers;
    }

    public void setFollowers(Integer followers) {
        this.followers = followers;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public Boolean getIsFollowed() {
        return isFollowed;
    }

    public void setIsFollowed(Boolean isFollowed) {
        this.isFollowed = isFollowed;
    }

    public String getFollowerId() {
        return followerId;
    }

    public void setFollowerId(String followerId) {
        this.followerId = followerId;
    }

    public String getLeaderId() {
        return leaderId;
    }

    public void setLeaderId(String leaderId) {
        this.leaderId = leaderId;
    }

    /**
     * Parses the stored tags afresh on each call and returns a new list, so changes to the list
     * are not written back to tags.
     */
    public List<TagItem> getTagList() {
        List<TagItem> items = new ArrayList<>();
        // null or empty tags give an empty list without parsing.
        if (getTags() != null && !getTags().isEmpty()) {
            try {
                JSONArray tagsJsonArr = new JSONArray(getTags());
                for (int i = 0; i < tagsJsonArr.length(); i++) {
                    // Each element is converted to text, so ["rock", 5] yields the tags "rock" and
                    // "5".
                    String tag = tagsJsonArr.optString(i);
                    // The same string is passed as both constructor arguments.
                    TagItem item = new TagItem(tag, tag);
                    items.add(item);
                }
            } catch (JSONException e) {
                // Only the JSONArray constructor can throw here, so malformed text such as ["rock"
                // prints the stack trace and returns an empty list.
                e.printStackTrace();
            }
        }
        return items;
    }
}
