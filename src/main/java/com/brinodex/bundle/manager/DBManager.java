package com.brinodex.bundle.manager;

import android.content.Context;

import com.brinodex.bundle.global.BTTApplication;
import com.brinodex.bundle.ui.db.ArticleChannel;
import com.brinodex.bundle.ui.db.ArticleChannelDao;
import com.brinodex.bundle.ui.db.ArticlesDao;
import com.brinodex.bundle.ui.db.BundlesDao;
import com.brinodex.bundle.ui.db.DaoMaster;
import com.brinodex.bundle.ui.db.DaoSession;
import com.brinodex.bundle.ui.db.FavoriteArticleDetailDao;
import com.brinodex.bundle.ui.db.FavoriteBundleDetailDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives the player its DAOs when the application object is not there to hand them out, and stores
 * the channel links of articles. It uses the application's DaoSession whenever there is one, so
 * both see the same rows and identity caches.
 */
public class DBManager {

    /**
     * The database file the application opens too.
     */
    public static final String DB_NAME = "bundle-db";

    private static DBManager instance;

    private final DaoSession daoSession;

    private DBManager(Context context) {
        if (BTTApplication.getInstance() != null) {
            daoSession = BTTApplication.getInstance().getDaoSession();
        } else {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), DB_NAME, null);
            daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
        }
    }

    public static synchronized DBManager getInstance(Context context) {
        if (instance == null) {
            instance = new DBManager(context);
        }
        return instance;
    }

    public BundlesDao getBundleDao() {
        return daoSession.getBundlesDao();
    }

    public ArticlesDao getArticleDao() {
        return daoSession.getArticlesDao();
    }

    public FavoriteBundleDetailDao getFavoriteBundleDetailDao() {
        return daoSession.getFavoriteBundleDetailDao();
    }

    public FavoriteArticleDetailDao getFavoriteArticleDetailDao() {
        return daoSession.getFavoriteArticleDetailDao();
    }

    /**
     * Replaces the channel links of one article (a file id) with the given channel ids, which are
     * Channels keys (_id). A null or empty array leaves the article with no channels.
     */
    public static void saveChannel(String[] channelIds, String articleId) {
        DaoSession session;
        if (BTTApplication.getInstance() != null) {
            session = BTTApplication.getInstance().getDaoSession();
        } else if (instance != null) {
            session = instance.daoSession;
        } else {
            return;
        }

        ArticleChannelDao articleChannelDao = session.getArticleChannelDao();
        // Links from an earlier fetch of the same file are removed first, so a repeat fetch does
        // not add them twice.
        List<ArticleChannel> oldLinks = articleChannelDao.queryBuilder()
                .where(ArticleChannelDao.Properties.ArticleId.eq(articleId)).list();
        articleChannelDao.deleteInTx(oldLinks);

        if (channelIds != null) {
            List<ArticleChannel> links = new ArrayList<>();
            for (String channelId : channelIds) {
                links.add(new ArticleChannel(null, articleId, channelId, null));
            }
            articleChannelDao.insertInTx(links);
        }
    }
}
