package com.brinodex.bundle.ui.db;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * A favourite file as stored for playing favourites offline, keyed by file_id; favBundleId names
 * its FavoriteBundleDetail. Its ad channels are the ArticleChannel rows stored under file_id.
 */
public class FavoriteArticleDetail {

    private String file_id;
    private String favBundleId;
    private String articleName;
    private String mimeType;
    private String transcoded;
    private String thumbnail;
    private String path;
    private String plays;

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    /**
     * A null value means not loaded yet. The next getter call queries.
     */
    private List<ArticleChannel> favoriteArticleChannel;

    public FavoriteArticleDetail() {
    }

    public FavoriteArticleDetail(String file_id, String favBundleId, String articleName, String mimeType, String transcoded, String thumbnail, String path, String plays) {
        this.file_id = file_id;
        this.favBundleId = favBundleId;
        this.articleName = articleName;
        this.mimeType = mimeType;
        this.transcoded = transcoded;
        this.thumbnail = thumbnail;
        this.path = path;
        this.plays = plays;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public String getFile_id() {
        return file_id;
    }

    public void setFile_id(String file_id) {
        this.file_id = file_id;
    }

    public String getFavBundleId() {
        return favBundleId;
    }

    public void setFavBundleId(String favBundleId) {
        this.favBundleId = favBundleId;
    }

    public String getArticleName() {
        return articleName;
    }

    public void setArticleName(String articleName) {
        this.articleName = articleName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getTranscoded() {
        return transcoded;
    }

    public void setTranscoded(String transcoded) {
        this.transcoded = transcoded;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPlays() {
        return plays;
    }

    public void setPlays(String plays) {
        this.plays = plays;
    }

    /**
     * To-many relationship, resolved on first access. Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<ArticleChannel> getFavoriteArticleChannel() {
        if (favoriteArticleChannel == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ArticleChannelDao targetDao = daoSession.getArticleChannelDao();
            List<ArticleChannel> favoriteArticleChannelNew = targetDao._queryFavoriteArticleDetail_FavoriteArticleChannel(file_id);
            synchronized (this) {
                if (favoriteArticleChannel == null) {
                    favoriteArticleChannel = favoriteArticleChannelNew;
                }
            }
        }
        return favoriteArticleChannel;
    }
}
