/*
 * Plain data holder for one hash-keyed record: author, title, description, image links, publish
 * time, read flag and play count, plus three display-only values (header text, sort order and an
 * attached recommended response) that no constructor sets. All state is in private fields behind
 * getters and setters, with no validation. The one derived value is getTagList, which decodes the
 * tags field from JSON array text into TagItem objects each time it is called.
 */
package com.brinodex.bundle.ui.db;

import com.brinodex.bundle.ui.models.TagItem;
import com.brinodex.bundle.ui.models.response.recommended.RecommendedResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Following {
	private String hashId;
	private String author;
	private String description;
	private String title;
	/**
	 * Holds JSON array text such as ["jazz","live"]; getTagList parses it on every call, so
	 * changing this field changes the next result.
	 */
	private String tags;
	private String coverImgUrl;
	private String bgImgUrl;
	private Long published;
	private String sunrise;
	private String sunset;
	private Boolean isRead;
	private String artistId;
	private Integer plays;

    /**
     * headerText, sortOrder and recommended are filled only through setters; the full constructor
     * leaves them null, 0 and null.
     */
    private String headerText;
    private int sortOrder;
    private RecommendedResponse recommended;

	public Following() {
	}

	public Following(String hashId) {
		this.hashId = hashId;
	}

	/**
	 * Copies each argument as given; wrapper types mean published, isRead and plays may be null.
	 */
	public Following(String hashId, String author, String description,
			String title, String tags, String coverImgUrl, String bgImgUrl,
			Long published, String sunrise, String sunset, Boolean isRead,
			String artistId, Integer plays) {
		this.hashId = hashId;
		this.author = author;
		this.description = description;
		this.title = title;
		this.tags = tags;
		this.coverImgUrl = coverImgUrl;
		this.bgImgUrl = bgImgUrl;
		this.published = published;
		this.sunrise = sunrise;
		this.sunset = sunset;
		this.isRead = isRead;
		this.artistId = artistId;
		this.plays = plays;
	}

	public String getHashId() {
		return hashId;
	}

	public void setHashId(String hashId) {
		this.hashId = hashId;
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getCoverImgUrl() {
		return coverImgUrl;
	}

	public void setCoverImgUrl(String coverImgUrl) {
		this.coverImgUrl = coverImgUrl;
	}

	public String getBgImgUrl() {
		return bgImgUrl;
	}

	public void setBgImgUrl(String bgImgUrl) {
		this.bgImgUrl = bgImgUrl;
	}

	public Long getPublished() {
		return published;
	}

	public void setPublished(Long published) {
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

	public Boolean getIsRead() {
		return isRead;
	}

	public void setIsRead(Boolean isRead) {
		this.isRead = isRead;
	}

	public String getArtistId() {
		return artistId;
	}

	public void setArtistId(String artistId) {
		this.artistId = artistId;
	}

	public Integer getPlays() {
		return plays;
	}

	public void setPlays(Integer plays) {
		this.plays = plays;
	}
	
	/**
	 * Returns a new list on every call and never null: empty when tags is null, empty or not a
	 * valid JSON array. For ["jazz","live"] it yields two items, built from "jazz" and "live",
	 * each passing the same string as both TagItem arguments.
	 */
	public List<TagItem> getTagList(){
		List<TagItem> items = new ArrayList<TagItem>();
		if(getTags() != null && !getTags().isEmpty()){
			try {
				// The constructor throws on malformed text before any item is added, so a bad
				// value gives an empty list rather than a partial one.
				JSONArray tagsJsonArr = new JSONArray(getTags());	
				for (int i = 0; i < tagsJsonArr.length(); i++) {
					// optString turns a non-string element such as a number into its text form
					// instead of throwing.
					String tag = tagsJsonArr.optString(i);
					TagItem item = new TagItem(tag, tag);
					items.add(item);
				}		
			} catch (JSONException e) {
				e.printStackTrace();
			}			
		}
		return items;
	}

    public String getHeaderText() {
        return headerText;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public RecommendedResponse getRecommended() {
        return recommended;
    }

    public void setRecommended(RecommendedResponse recommended) {
        this.recommended = recommended;
    }
}
