/*
 * Plain data holder for one row of articles, keyed by a Long row id, with bundle details, article
 * identifiers, media type, author and tag text. Header and footer timestamp strings, a footer
 * flag, a sort order and a transcoded value are set only through setters and not by any
 * constructor. getTagList decodes the tags field from JSON array text on demand, in the same way
 * as the other row classes in this package.
 */
package com.brinodex.bundle.ui.db;

import com.brinodex.bundle.ui.models.TagItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class RecentArticle {
    private Long rowId;
    private Long timeInMilli;
    private String bundleHash;
    private String bundleName;
    /**
     * Play count is stored as text here, not as a number, so any arithmetic or sorting on it has
     * to parse it first.
     */
    private String plays;
    private String imgUrl;
    private String mimeType;
    private String articleName;
    /**
     * The underscore name is kept in the getter and setter (getFile_id, setFile_id), so renaming
     * the field means renaming those accessors too.
     */
    private String file_id;
    private String articleId;
    private String authorName;
    private String tags;
    private String thumbnail;
    /**
     * Primitive boolean, so it defaults to false unless setHasFooterTimeStamp is called; no
     * constructor sets it.
     */
    private boolean hasFooterTimeStamp;
    /**
     * Read and written through getTimeStamp and setTimeStamp, not through accessors carrying the
     * footer name.
     */
    private String footerTimeStamp;
    private String headerTimeStamp;

    /**
     * Primitive int defaulting to 0; nothing in this class sets or uses it apart from its
     * accessors.
     */
    private int sortOrder;

    private String transcoded;

    public RecentArticle() {
    }

    public RecentArticle(Long rowId) {
        this.rowId = rowId;
    }

    /**
     * Leaves the footer flag false and headerTimeStamp, footerTimeStamp and transcoded null, and
     * sortOrder at 0; callers needing them must use setters afterwards.
     */
    public RecentArticle(Long rowId, Long timeInMilli, String bundleHash, String bundleName, String plays, String imgUrl, String mimeType, String articleName, String file_id, String articleId, String authorName, String tags, String thumbnail) {
        this.rowId = rowId;
        this.timeInMilli = timeInMilli;
        this.bundleHash = bundleHash;
        this.bundleName = bundleName;
        this.plays = plays;
        this.imgUrl = imgUrl;
        this.mimeType = mimeType;
        this.articleName = articleName;
        this.file_id = file_id;
        this.articleId = articleId;
        this.authorName = authorName;
        this.tags = tags;
        this.thumbnail = thumbnail;
    }

    public Long getRowId() {
        return rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public Long getTimeInMilli() {
        return timeInMilli;
    }

    public void setTimeInMilli(Long timeInMilli) {
        this.timeInMilli = timeInMilli;
    }

    public String getBundleHash() {
        return bundleHash;
    }

    public void setBundleHash(String bundleHash) {
        this.bundleHash = bundleHash;
    }

    public String getBundleName() {
        return bundleName;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public String getPlays() {
        return plays;
    }

    public void setPlays(String plays) {
        this.plays = plays;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getArticleName() {
        return articleName;
    }

    public void setArticleName(String articleName) {
        this.articleName = articleName;
    }

    public String getFile_id() {
        return file_id;
    }

    public void setFile_id(String file_id) {
        this.file_id = file_id;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * Named like a query rather than a getter, so bean-style tools that look for is or get
     * prefixes will not find this flag.
     */
    public boolean hasFooterTimeStamp() {
        return hasFooterTimeStamp;
    }

    public void setHasFooterTimeStamp(boolean hasFooterTimeStamp) {
        this.hasFooterTimeStamp = hasFooterTimeStamp;
    }

    /**
     * Returns footerTimeStamp; the header timestamp has its own separate getter below.
     */
    public String getTimeStamp() {
        return footerTimeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.footerTimeStamp = timeStamp;
    }

    public String getHeaderTimeStamp() {
        return headerTimeStamp;
    }

    public void setHeaderTimeStamp(String headerTimeStamp) {
        this.headerTimeStamp = headerTimeStamp;
    }

    /**
     * Builds a fresh list on every call and never returns null. A tags value of ["news","tech"]
     * gives two items, each created with the tag string as both arguments; null or empty tags give
     * an empty list.
     */
    public List<TagItem> getTagList(){
        List<TagItem> items = new ArrayList<TagItem>();
        if(getTags() != null && !getTags().isEmpty()){
            try {
                // Invalid JSON throws here before the loop, so the caught exception always leaves
                // the list empty.
                JSONArray tagsJsonArr = new JSONArray(getTags());
                for (int i = 0; i < tagsJsonArr.length(); i++) {
                    String tag = tagsJsonArr.optString(i);
                    TagItem item = new TagItem(tag, tag);
                    items.add(item);
                }
            } catch (JSONException e) {
                // The failure is only printed, so a corrupt tags value looks the same to callers
                // as having no tags.
                e.printStackTrace();
            }
        }
        return items;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getTranscoded() {
        return transcoded;
    }

    public void setTranscoded(String transcoded) {
        this.transcoded = transcoded;
    }
}
