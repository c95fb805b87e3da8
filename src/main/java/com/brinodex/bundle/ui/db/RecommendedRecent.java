/*
 * Plain data holder for one stored row about a recently seen bundle, holding its id, hash, name,
 * author, play count, image link and tag text, all as strings apart from the Long row id.
 * RecommendedRecentDao fills it, either through the full constructor or through the setters.
 * getTagList turns the stored tag text, a JSON array, into TagItem objects on each call.
 */
package com.brinodex.bundle.ui.db;

import com.brinodex.bundle.ui.models.TagItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class RecommendedRecent {
	private Long rowId;
	private String recentBundleId;
	private String recentBundleHash;
	private String recentBundleName;
	private String recentAuthorName;
	private String recentPlays;
	private String recentImgUrl;
	private String recentTags;
	
	 public RecommendedRecent() {
	    }

	public RecommendedRecent(Long rowId) {
		this.rowId = rowId;
    }

	/**
	 * Argument order matches the table's column order, which RecommendedRecentDao relies on when
	 * it builds an entity from a cursor row.
	 */
	public RecommendedRecent(Long rowId, String recentBundleId,
			String recentBundleHash, String recentBundleName,
			String recentAuthorName, String recentPlays, String recentImgUrl, String recentTags) {
		this.rowId = rowId;
		this.recentBundleId = recentBundleId;
		this.recentBundleHash = recentBundleHash;
		this.recentBundleName = recentBundleName;
		this.recentAuthorName = recentAuthorName;
		this.recentPlays = recentPlays;
		this.recentImgUrl = recentImgUrl;
		this.recentTags = recentTags;
	}
	
	public Long getRowId() {
		return rowId;
	}
	
	public void setRowId(Long rowId) {
		this.rowId = rowId;
	}
	
	public String getRecentBundleId() {
		return recentBundleId;
	}

	public void setRecentBundleId(String recentBundleId) {
		this.recentBundleId = recentBundleId;
	}
	
	public String getRecentBundleHash() {
		return recentBundleHash;
	}

	public void setRecentBundleHash(String recentBundleHash) {
		this.recentBundleHash = recentBundleHash;
	}
	
	public String getRecentBundleName() {
		return recentBundleName;
	}

	public void setRecentBundleName(String recentBundleName) {
		this.recentBundleName = recentBundleName;
	}
	
	public String getRecentAuthorName() {
		return recentAuthorName;
	}

	public void setRecentAuthorName(String recentAuthorName) {
		this.recentAuthorName = recentAuthorName;
	}
	
	public String getRecentPlays() {
		return recentPlays;
	}

	public void setRecentPlays(String recentPlays) {
		this.recentPlays = recentPlays;
	}
	
	public String getRecentImgUrl() {
		return recentImgUrl;
	}

	public void setRecentImgUrl(String recentImgUrl) {
		this.recentImgUrl = recentImgUrl;
	}
	
	public String getRecentTags() {
		return recentTags;
	}

	public void setRecentTags(String recentTags) {
		this.recentTags = recentTags;
	}

	/**
	 * Reads recentTags rather than a field named tags; otherwise the same as the other row classes
	 * here: never null, empty for null, empty or malformed text, and one item per array element,
	 * such as ["rock"] giving a single item built from "rock" twice.
	 */
	public List<TagItem> getTagList(){
		List<TagItem> items = new ArrayList<TagItem>();
		if(getRecentTags() != null && !getRecentTags().isEmpty()){
			try {
				// Malformed text throws here before any item is added, so the catch below always
				// leaves the list empty.
				JSONArray tagsJsonArr = new JSONArray(getRecentTags());	
				for (int i = 0; i < tagsJsonArr.length(); i++) {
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
}
