/*
 * Holds the schema version and the list of DAOs, and is where DaoSession objects come from. The
 * static createAllTables and dropAllTables run each DAO's createTable or dropTable, and the
 * OpenHelper classes call them from SQLiteOpenHelper's onCreate and onUpgrade. The constructor
 * registers each DAO class so that newSession can pass the resulting config map to DaoSession. A
 * new DAO has to appear in all three lists here and in DaoSession, or its table, its config or its
 * session DAO will be missing.
 */
package com.brinodex.bundle.ui.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 2): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * This is passed to SQLiteOpenHelper; when the stored database has a lower version, for
     * example 1, Android calls onUpgrade with 1 and 2.
     */
    public static final int SCHEMA_VERSION = 2;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        UsersDao.createTable(db, ifNotExists);
        TagsDao.createTable(db, ifNotExists);
        BundlesDao.createTable(db, ifNotExists);
        ArtistsDao.createTable(db, ifNotExists);
        ArticlesDao.createTable(db, ifNotExists);
        SocialLinksDao.createTable(db, ifNotExists);
        TrendingDao.createTable(db, ifNotExists);
        RecommendationDao.createTable(db, ifNotExists);
        RecentArticleDao.createTable(db, ifNotExists);
        FansBundlesDao.createTable(db, ifNotExists);
        FollowingDao.createTable(db, ifNotExists);
        FavoriteBundleDao.createTable(db, ifNotExists);
        FavoriteArticleDao.createTable(db, ifNotExists);
        FavoriteArticleDetailDao.createTable(db, ifNotExists);
        FavoriteBundleDetailDao.createTable(db, ifNotExists);
        RecommendedRecentDao.createTable(db, ifNotExists);
        ChannelsDao.createTable(db, ifNotExists);
        ArticleChannelDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        UsersDao.dropTable(db, ifExists);
        TagsDao.dropTable(db, ifExists);
        BundlesDao.dropTable(db, ifExists);
        ArtistsDao.dropTable(db, ifExists);
        ArticlesDao.dropTable(db, ifExists);
        SocialLinksDao.dropTable(db, ifExists);
        TrendingDao.dropTable(db, ifExists);
        RecommendationDao.dropTable(db, ifExists);
        RecentArticleDao.dropTable(db, ifExists);
        FansBundlesDao.dropTable(db, ifExists);
        FollowingDao.dropTable(db, ifExists);
        FavoriteBundleDao.dropTable(db, ifExists);
        FavoriteArticleDao.dropTable(db, ifExists);
        FavoriteArticleDetailDao.dropTable(db, ifExists);
        FavoriteBundleDetailDao.dropTable(db, ifExists);
        RecommendedRecentDao.dropTable(db, ifExists);
        ChannelsDao.dropTable(db, ifExists);
        ArticleChannelDao.dropTable(db, ifExists);
    }
    
    /**
     * onUpgrade is left abstract, so each concrete helper has to decide how an older schema is
     * migrated.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // This runs when the database is first created, so no tables exist yet and ifNotExists
            // is false; a table already present would make creation throw.
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade and recreates them. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every table is dropped with ifExists true, so a table absent from the old schema
            // does not stop the drop. onCreate then rebuilds an empty schema, which means every
            // stored row is lost on each upgrade.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Each registerDaoClass call puts a DaoConfig for that DAO class into daoConfigMap, which
     * DaoSession later looks up by class; a class left out here makes that lookup return null.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(UsersDao.class);
        registerDaoClass(TagsDao.class);
        registerDaoClass(BundlesDao.class);
        registerDaoClass(ArtistsDao.class);
        registerDaoClass(ArticlesDao.class);
        registerDaoClass(SocialLinksDao.class);
        registerDaoClass(TrendingDao.class);
        registerDaoClass(RecommendationDao.class);
        registerDaoClass(RecentArticleDao.class);
        registerDaoClass(FansBundlesDao.class);
        registerDaoClass(FollowingDao.class);
        registerDaoClass(FavoriteBundleDao.class);
        registerDaoClass(FavoriteArticleDao.class);
        registerDaoClass(FavoriteArticleDetailDao.class);
        registerDaoClass(FavoriteBundleDetailDao.class);
        registerDaoClass(RecommendedRecentDao.class);
        registerDaoClass(ChannelsDao.class);
        registerDaoClass(ArticleChannelDao.class);
    }
    
    /**
     * Defaults to a session-wide identity scope, so loading the same key twice in one session
     * returns the same entity object.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    /**
     * Lets the caller pick another IdentityScopeType for the new session while sharing this
     * master's database and config map.
     */
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
