/*
 * Builds one DAO per table on a shared SQLiteDatabase and keeps them for the life of the session.
 * The constructor takes DaoMaster's per-class DaoConfig map, gives each config the chosen identity
 * scope, and constructs each DAO with that config and this session. It then registers each DAO by
 * entity class with AbstractDaoSession, so generic entity calls can be routed to it. clear()
 * empties those identity scopes. The getters hand out the DAO instances built in the constructor,
 * so all users of one session share the same DAOs and caches.
 */
package com.brinodex.bundle.ui.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * One config per DAO, kept after construction so that clear() can reach each DAO's identity
     * scope.
     */
    private final DaoConfig usersDaoConfig;
    private final DaoConfig tagsDaoConfig;
    private final DaoConfig bundlesDaoConfig;
    private final DaoConfig artistsDaoConfig;
    private final DaoConfig articlesDaoConfig;
    private final DaoConfig socialLinksDaoConfig;
    private final DaoConfig trendingDaoConfig;
    private final DaoConfig recommendationDaoConfig;
    private final DaoConfig recentArticleDaoConfig;
    private final DaoConfig fansBundlesDaoConfig;
    private final DaoConfig followingDaoConfig;
    private final DaoConfig favoriteBundleDaoConfig;
    private final DaoConfig favoriteArticleDaoConfig;
    private final DaoConfig favoriteArticleDetailDaoConfig;
    private final DaoConfig favoriteBundleDetailDaoConfig;
    private final DaoConfig recommendedRecentDaoConfig;
    private final DaoConfig channelsDaoConfig;
    private final DaoConfig articleChannelDaoConfig;

    /**
     * Built once in the constructor and never replaced; each getter returns the instance stored
     * here.
     */
    private final UsersDao usersDao;
    private final TagsDao tagsDao;
    private final BundlesDao bundlesDao;
    private final ArtistsDao artistsDao;
    private final ArticlesDao articlesDao;
    private final SocialLinksDao socialLinksDao;
    private final TrendingDao trendingDao;
    private final RecommendationDao recommendationDao;
    private final RecentArticleDao recentArticleDao;
    private final FansBundlesDao fansBundlesDao;
    private final FollowingDao followingDao;
    private final FavoriteBundleDao favoriteBundleDao;
    private final FavoriteArticleDao favoriteArticleDao;
    private final FavoriteArticleDetailDao favoriteArticleDetailDao;
    private final FavoriteBundleDetailDao favoriteBundleDetailDao;
    private final RecommendedRecentDao recommendedRecentDao;
    private final ChannelsDao channelsDao;
    private final ArticleChannelDao articleChannelDao;

    /**
     * db is the connection DaoMaster was built on, and type chooses how entities are cached in
     * this session. daoConfigMap needs an entry for every DAO class used below: a missing entry
     * makes get return null, and the clone call then throws NullPointerException.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The database passed up here is the one every DAO below works on.
        super(db);

        // Each config is taken as clone() of the map entry, and only the clone gets
        // initIdentityScope. So the entry shared through daoConfigMap with later newSession calls
        // is not the object given a scope here.
        usersDaoConfig = daoConfigMap.get(UsersDao.class).clone();
        usersDaoConfig.initIdentityScope(type);

        tagsDaoConfig = daoConfigMap.get(TagsDao.class).clone();
        tagsDaoConfig.initIdentityScope(type);

        bundlesDaoConfig = daoConfigMap.get(BundlesDao.class).clone();
        bundlesDaoConfig.initIdentityScope(type);

        artistsDaoConfig = daoConfigMap.get(ArtistsDao.class).clone();
        artistsDaoConfig.initIdentityScope(type);

        articlesDaoConfig = daoConfigMap.get(ArticlesDao.class).clone();
        articlesDaoConfig.initIdentityScope(type);

        socialLinksDaoConfig = daoConfigMap.get(SocialLinksDao.class).clone();
        socialLinksDaoConfig.initIdentityScope(type);

        trendingDaoConfig = daoConfigMap.get(TrendingDao.class).clone();
        trendingDaoConfig.initIdentityScope(type);

        recommendationDaoConfig = daoConfigMap.get(RecommendationDao.class).clone();
        recommendationDaoConfig.initIdentityScope(type);

        recentArticleDaoConfig = daoConfigMap.get(RecentArticleDao.class).clone();
        recentArticleDaoConfig.initIdentityScope(type);

        fansBundlesDaoConfig = daoConfigMap.get(FansBundlesDao.class).clone();
        fansBundlesDaoConfig.initIdentityScope(type);

        followingDaoConfig = daoConfigMap.get(FollowingDao.class).clone();
        followingDaoConfig.initIdentityScope(type);

        favoriteBundleDaoConfig = daoConfigMap.get(FavoriteBundleDao.class).clone();
        favoriteBundleDaoConfig.initIdentityScope(type);

        favoriteArticleDaoConfig = daoConfigMap.get(FavoriteArticleDao.class).clone();
        favoriteArticleDaoConfig.initIdentityScope(type);

        favoriteArticleDetailDaoConfig = daoConfigMap.get(FavoriteArticleDetailDao.class).clone();
        favoriteArticleDetailDaoConfig.initIdentityScope(type);

        favoriteBundleDetailDaoConfig = daoConfigMap.get(FavoriteBundleDetailDao.class).clone();
        favoriteBundleDetailDaoConfig.initIdentityScope(type);

        recommendedRecentDaoConfig = daoConfigMap.get(RecommendedRecentDao.class).clone();
        recommendedRecentDaoConfig.initIdentityScope(type);

        channelsDaoConfig = daoConfigMap.get(ChannelsDao.class).clone();
        channelsDaoConfig.initIdentityScope(type);

        articleChannelDaoConfig = daoConfigMap.get(ArticleChannelDao.class).clone();
        articleChannelDaoConfig.initIdentityScope(type);

        // DAOs are created only after every config has its identity scope, so each DAO receives a
        // config that is already fully prepared, along with this session.
        usersDao = new UsersDao(usersDaoConfig, this);
        tagsDao = new TagsDao(tagsDaoConfig, this);
        bundlesDao = new BundlesDao(bundlesDaoConfig, this);
        artistsDao = new ArtistsDao(artistsDaoConfig, this);
        articlesDao = new ArticlesDao(articlesDaoConfig, this);
        socialLinksDao = new SocialLinksDao(socialLinksDaoConfig, this);
        trendingDao = new TrendingDao(trendingDaoConfig, this);
        recommendationDao = new RecommendationDao(recommendationDaoConfig, this);
        recentArticleDao = new RecentArticleDao(recentArticleDaoConfig, this);
        fansBundlesDao = new FansBundlesDao(fansBundlesDaoConfig, this);
        followingDao = new FollowingDao(followingDaoConfig, this);
        favoriteBundleDao = new FavoriteBundleDao(favoriteBundleDaoConfig, this);
        favoriteArticleDao = new FavoriteArticleDao(favoriteArticleDaoConfig, this);
        favoriteArticleDetailDao = new FavoriteArticleDetailDao(favoriteArticleDetailDaoConfig, this);
        favoriteBundleDetailDao = new FavoriteBundleDetailDao(favoriteBundleDetailDaoConfig, this);
        recommendedRecentDao = new RecommendedRecentDao(recommendedRecentDaoConfig, this);
        channelsDao = new ChannelsDao(channelsDaoConfig, this);
        articleChannelDao = new ArticleChannelDao(articleChannelDaoConfig, this);

        // Keys are entity classes, not DAO classes. Registering Users with usersDao lets
        // AbstractDaoSession's generic methods, such as insert of an entity, find the DAO from the
        // entity's class.
        registerDao(Users.class, usersDao);
        registerDao(Tags.class, tagsDao);
        registerDao(Bundles.class, bundlesDao);
        registerDao(Artists.class, artistsDao);
        registerDao(Articles.class, articlesDao);
        registerDao(SocialLinks.class, socialLinksDao);
        registerDao(Trending.class, trendingDao);
        registerDao(Recommendation.class, recommendationDao);
        registerDao(RecentArticle.class, recentArticleDao);
        registerDao(FansBundles.class, fansBundlesDao);
        registerDao(Following.class, followingDao);
        registerDao(FavoriteBundle.class, favoriteBundleDao);
        registerDao(FavoriteArticle.class, favoriteArticleDao);
        registerDao(FavoriteArticleDetail.class, favoriteArticleDetailDao);
        registerDao(FavoriteBundleDetail.class, favoriteBundleDetailDao);
        registerDao(RecommendedRecent.class, recommendedRecentDao);
        // Channels entities reach channelsDao through this entry; its key type is String, the _id
        // column.
        registerDao(Channels.class, channelsDao);
        registerDao(ArticleChannel.class, articleChannelDao);
    }
    
    /**
     * Empties the entity cache of each DAO in this session. Database rows are untouched, and later
     * loads read from the database again instead of returning previously cached objects.
     */
    public void clear() {
        usersDaoConfig.getIdentityScope().clear();
        tagsDaoConfig.getIdentityScope().clear();
        bundlesDaoConfig.getIdentityScope().clear();
        artistsDaoConfig.getIdentityScope().clear();
        articlesDaoConfig.getIdentityScope().clear();
        socialLinksDaoConfig.getIdentityScope().clear();
        trendingDaoConfig.getIdentityScope().clear();
        recommendationDaoConfig.getIdentityScope().clear();
        recentArticleDaoConfig.getIdentityScope().clear();
        fansBundlesDaoConfig.getIdentityScope().clear();
        followingDaoConfig.getIdentityScope().clear();
        favoriteBundleDaoConfig.getIdentityScope().clear();
        favoriteArticleDaoConfig.getIdentityScope().clear();
        favoriteArticleDetailDaoConfig.getIdentityScope().clear();
        favoriteBundleDetailDaoConfig.getIdentityScope().clear();
        recommendedRecentDaoConfig.getIdentityScope().clear();
        channelsDaoConfig.getIdentityScope().clear();
        articleChannelDaoConfig.getIdentityScope().clear();
    }

    /**
     * Returns the same UsersDao on every call for this session; the same holds for each getter
     * below.
     */
    public UsersDao getUsersDao() {
        return usersDao;
    }

    public TagsDao getTagsDao() {
        return tagsDao;
    }

    public BundlesDao getBundlesDao() {
        return bundlesDao;
    }

    public ArtistsDao getArtistsDao() {
        return artistsDao;
    }

    public ArticlesDao getArticlesDao() {
        return articlesDao;
    }

    public SocialLinksDao getSocialLinksDao() {
        return socialLinksDao;
    }

    public TrendingDao getTrendingDao() {
        return trendingDao;
    }

    public RecommendationDao getRecommendationDao() {
        return recommendationDao;
    }

    public RecentArticleDao getRecentArticleDao() {
        return recentArticleDao;
    }

    public FansBundlesDao getFansBundlesDao() {
        return fansBundlesDao;
    }

    public FollowingDao getFollowingDao() {
        return followingDao;
    }

    public FavoriteBundleDao getFavoriteBundleDao() {
        return favoriteBundleDao;
    }

    public FavoriteArticleDao getFavoriteArticleDao() {
        return favoriteArticleDao;
    }

    public FavoriteArticleDetailDao getFavoriteArticleDetailDao() {
        return favoriteArticleDetailDao;
    }

    public FavoriteBundleDetailDao getFavoriteBundleDetailDao() {
        return favoriteBundleDetailDao;
    }

    public RecommendedRecentDao getRecommendedRecentDao() {
        return recommendedRecentDao;
    }

    public ChannelsDao getChannelsDao() {
        return channelsDao;
    }

    /**
     * A DAO added to the session needs a config field, a clone with initIdentityScope,
     * construction, a registerDao call, a clear() line and a getter like this one.
     */
    public ArticleChannelDao getArticleChannelDao() {
        return articleChannelDao;
    }

}
