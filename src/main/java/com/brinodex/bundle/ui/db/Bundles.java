/*
 * Bundle entity keyed by hashId, whose relations are loaded lazily through the DAO session it
 * receives from __setDaoSession. The artist is a to-one relation resolved by artistId and reloaded
 * only when that id changes. Articles and social links are to-many relations queried by hashId,
 * cached until reset, and never persisted when the cached lists are edited. delete, update and
 * refresh forward to the bundle DAO and throw while the entity is detached.
 */
package com.brinodex.bundle.ui.db;

import com.brinodex.bundle.ui.models.TagItem;

import de.greenrobot.dao.DaoException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Bundles {

    /**
     * Key of the bundle; the article and social-link lookups query by this value.
     */
    private String hashId;
    private String description;
    private String title;
    private String author;
    private String type;
    private String coverImgUrl;
    private String bgImgUrl;
    private Long createdTimeStamp;
    private Boolean isLiked;
    /**
     * JSON array text decoded by getTagList.
     */
    private String tags;
    private Long pageView;
    private Long download;
    private Long play;
    private String id;
    private String slug;
    /**
     * Foreign key to the artist; getBundleArtist reloads whenever this differs from the key it
     * last resolved.
     */
    private String artistId;

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    private transient BundlesDao myDao;

    /**
     * Cached artist plus the artistId it was loaded for; the pair is always updated together under
     * the entity's lock.
     */
    private Artists bundleArtist;
    private String bundleArtist__resolvedKey;

    /**
     * null means not loaded yet or reset; the matching getter queries on its next call.
     */
    private List<Articles> bundleArticles;
    private List<SocialLinks> socialLinkBundle;

    /**
     * Leaves every field null and the entity detached until __setDaoSession is called.
     */
    public Bundles() {
    }

    public Bundles(String hashId) {
        this.hashId = hashId;
    }

    public Bundles(String hashId, String description, String title, String author, String type, String coverImgUrl, String bgImgUrl, Long createdTimeStamp, Boolean isLiked, String tags, Long pageView, Long download, Long play, String id, String slug, String artistId) {
        this.hashId = hashId;
        this.description = description;
        this.title = title;
        this.author = author;
        this.type = type;
        this.coverImgUrl = coverImgUrl;
        this.bgImgUrl = bgImgUrl;
        this.createdTimeStamp = createdTimeStamp;
        this.isLiked = isLiked;
        this.tags = tags;
        this.pageView = pageView;
        this.download = download;
        this.play = play;
        this.id = id;
        this.slug = slug;
        this.artistId = artistId;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity: myDao becomes null, so delete, update and refresh
        // throw, and any relation not yet cached fails to load.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getBundlesDao() : null;
    }

    public String getHashId() {
        return hashId;
    }

    public void setHashId(String hashId) {
        this.hashId = hashId;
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

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public Long getCreatedTimeStamp() {
        return createdTimeStamp;
    }

    public void setCreatedTimeStamp(Long createdTimeStamp) {
        this.createdTimeStamp = createdTimeStamp;
    }

    public Boolean getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(Boolean isLiked) {
        this.isLiked = isLiked;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public Long getPageView() {
        return pageView;
    }

    public void setPageView(Long pageView) {
        this.pageView = pageView;
    }

    public Long getDownload() {
        return download;
    }

    public void setDownload(Long download) {
        this.download = download;
    }

    public Long getPlay() {
        return play;
    }

    public void setPlay(Long play) {
        this.play = play;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getArtistId() {
        return artistId;
    }

    public void setArtistId(String artistId) {
        this.artistId = artistId;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public Artists getBundleArtist() {
        // Compares the current artistId with the resolved key, so setArtistId("a2") after loading
        // "a1" makes the next call load "a2". While artistId is null the resolved key also stays
        // null, so every call goes back to the DAO.
        String __key = this.artistId;
        if (bundleArtist__resolvedKey == null || !bundleArtist__resolvedKey.equals(__key)) {
            // The session is needed only when a load is due; a cached artist is still returned
            // after detaching.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ArtistsDao targetDao = daoSession.getArtistsDao();
            // The load runs outside the lock; only the assignment of the pair is synchronized.
            Artists bundleArtistNew = targetDao.load(__key);
            synchronized (this) {
                bundleArtist = bundleArtistNew;
                bundleArtist__resolvedKey = __key;
            }
        }
        return bundleArtist;
    }

    public void setBundleArtist(Artists bundleArtist) {
        // A null artist is rejected rather than clearing the relation.
        if (bundleArtist == null) {
            throw new DaoException("To-one property 'artistId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.bundleArtist = bundleArtist;
            // Copies the artist's id so the cached object and key agree, and the next
            // getBundleArtist call skips the DAO.
            artistId = bundleArtist.getArtistId();
            bundleArtist__resolvedKey = artistId;
        }
    }

    /**
     * To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<Articles> getBundleArticles() {
        if (bundleArticles == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ArticlesDao targetDao = daoSession.getArticlesDao();
            // Queries the articles whose HASH_ID equals this bundle's hashId.
            List<Articles> bundleArticlesNew = targetDao._queryBundles_BundleArticles(hashId);
            synchronized (this) {
                // Checked again under the lock: if another thread stored a list meanwhile, that
                // list is kept and this result is dropped.
                if (bundleArticles == null) {
                    bundleArticles = bundleArticlesNew;
                }
            }
        }
        // The cached list is returned as is; adding or removing items changes nothing in the
        // database.
        return bundleArticles;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetBundleArticles() {
        // Clearing the cache makes the next getBundleArticles call query again, for example after
        // articles were inserted for this hashId.
        bundleArticles = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<SocialLinks> getSocialLinkBundle() {
        if (socialLinkBundle == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SocialLinksDao targetDao = daoSession.getSocialLinksDao();
            // Same lazy pattern as getBundleArticles, keyed by hashId, with its own separate cache
            // and reset.
            List<SocialLinks> socialLinkBundleNew = targetDao._queryBundles_SocialLinkBundle(hashId);
            synchronized (this) {
                if (socialLinkBundle == null) {
                    socialLinkBundle = socialLinkBundleNew;
                }
            }
        }
        return socialLinkBundle;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetSocialLinkBundle() {
        socialLinkBundle = null;
    }

    /**
     * Deletes this entity through its DAO. Entity must be attached to an entity context.
     */
    public void delete() {
        // Requires a prior __setDaoSession call with a non-null session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Updates this entity through its DAO. Entity must be attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Reloads this entity through its DAO. Entity must be attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Parses the same way as the artist entity: null or empty tags give an empty list, each
     * element becomes a TagItem with its text as both arguments, and malformed JSON prints a stack
     * trace and yields an empty list.
     */
    public List<TagItem> getTagList() {
        List<TagItem> items = new ArrayList<>();
        if (getTags() != null && !getTags().isEmpty()) {
            try {
                JSONArray tagsJsonArr = new JSONArray(getTags());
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
