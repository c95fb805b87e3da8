package com.brinodex.bundle.ui.db;

import de.greenrobot.dao.DaoException;

/**
 * Links an article (or a favourite file) to one ad channel: articleId is the file id and
 * channelId the _id of a Channels row. The channel is loaded lazily through the attached session.
 */
public class ArticleChannel {

    private Long id;
    private String articleId;
    /**
     * The Channels key (_id), not the numeric Channels.channelId.
     */
    private String channelId;
    /**
     * Set to -1 when the channels of a file are reset for a new play.
     */
    private Integer playStatus;

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    private Channels channelInfo;
    private String channelInfo__resolvedKey;

    public ArticleChannel() {
    }

    public ArticleChannel(Long id, String articleId, String channelId, Integer playStatus) {
        this.id = id;
        this.articleId = articleId;
        this.channelId = channelId;
        this.playStatus = playStatus;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public Integer getPlayStatus() {
        return playStatus;
    }

    public void setPlayStatus(Integer playStatus) {
        this.playStatus = playStatus;
    }

    /** To-one relationship, resolved on first access. */
    public Channels getChannelInfo() {
        String __key = this.channelId;
        if (channelInfo__resolvedKey == null || !channelInfo__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ChannelsDao targetDao = daoSession.getChannelsDao();
            Channels channelInfoNew = targetDao.load(__key);
            synchronized (this) {
                channelInfo = channelInfoNew;
                channelInfo__resolvedKey = __key;
            }
        }
        return channelInfo;
    }
}
