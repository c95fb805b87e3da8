/*
 * Holds one stored favourite bundle and lazily loads the FavoriteArticleDetail rows that belong to
 * it. The bundle's fields are plain strings. Its file list comes from FavoriteArticleDetailDao
 * through the DaoSession that FavoriteBundleDetailDao sets when it loads or stores the entity. The
 * list is fetched once, on the first getFavBundleArticles call, and then kept on this object.
 */
package com.brinodex.bundle.ui.db;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * A favourite bundle as stored for playing favourites offline, keyed by the bundle id. Its files
 * are the FavoriteArticleDetail rows with the same favBundleId.
 */
public class FavoriteBundleDetail {

    /**
     * Primary key of the bundle row. It is also the value matched against each file's favBundleId
     * when the file list is loaded.
     */
    private String favBundleId;
    private String favBundleName;
    private String favBundleHash;
    private String plays;
    private String tags;
    private String favBundleCoverImg;
    private String favBundleBackgroundImg;
    private String artistName;

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    /**
     * A null value means not loaded yet. The next getter call queries.
     */
    private List<FavoriteArticleDetail> favBundleArticles;

    /**
     * An object built here has no DaoSession, so getFavBundleArticles throws until the entity has
     * been attached through its DAO.
     */
    public FavoriteBundleDetail() {
    }

    public FavoriteBundleDetail(String favBundleId, String favBundleName, String favBundleHash, String plays, String tags, String favBundleCoverImg, String favBundleBackgroundImg, String artistName) {
        this.favBundleId = favBundleId;
        this.favBundleName = favBundleName;
        this.favBundleHash = favBundleHash;
        this.plays = plays;
        this.tags = tags;
        this.favBundleCoverImg = favBundleCoverImg;
        this.favBundleBackgroundImg = favBundleBackgroundImg;
        this.artistName = artistName;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public String getFavBundleId() {
        return favBundleId;
    }

    public void setFavBundleId(String favBundleId) {
        this.favBundleId = favBundleId;
    }

    public String getFavBundleName() {
        return favBundleName;
    }

    public void setFavBundleName(String favBundleName) {
        this.favBundleName = favBundleName;
    }

    public String getFavBundleHash() {
        return favBundleHash;
    }

    public void setFavBundleHash(String favBundleHash) {
        this.favBundleHash = favBundleHash;
    }

    public String getPlays() {
        return plays;
    }

    public void setPlays(String plays) {
        this.plays = plays;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getFavBundleCoverImg() {
        return favBundleCoverImg;
    }

    public void setFavBundleCoverImg(String favBundleCoverImg) {
        this.favBundleCoverImg = favBundleCoverImg;
    }

    public String getFavBundleBackgroundImg() {
        return favBundleBackgroundImg;
    }

    public void setFavBundleBackgroundImg(String favBundleBackgroundImg) {
        this.favBundleBackgroundImg = favBundleBackgroundImg;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    /**
     * To-many relationship, resolved on first access. Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<FavoriteArticleDetail> getFavBundleArticles() {
        // Only the first call with no cached list reaches the database; later calls return the
        // same list object. Nothing in this class clears that cache, so files stored afterwards do
        // not appear on this object.
        if (favBundleArticles == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            FavoriteArticleDetailDao targetDao = daoSession.getFavoriteArticleDetailDao();
            // The query runs outside the lock, so two threads may both query on the first access.
            List<FavoriteArticleDetail> favBundleArticlesNew = targetDao._queryFavoriteBundleDetail_FavBundleArticles(favBundleId);
            // Checking again under the lock keeps the first list stored, so all callers share one
            // list even when both threads queried.
            synchronized (this) {
                if (favBundleArticles == null) {
                    favBundleArticles = favBundleArticlesNew;
                }
            }
        }
        return favBundleArticles;
    }
}
