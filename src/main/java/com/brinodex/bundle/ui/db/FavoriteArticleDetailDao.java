/*
 * Maps FavoriteArticleDetail objects to rows of one SQLite table through greenDAO's AbstractDao,
 * with the string file_id as primary key. Writes go through bindValues and reads through
 * readEntity, and the key comes from the entity itself rather than from SQLite's row id. The DAO
 * also serves FavoriteBundleDetail.getFavBundleArticles by listing the rows whose FAV_BUNDLE_ID
 * equals a given bundle id, using one query that is built on first use and then cached. Entities
 * it loads receive the DaoSession it was built with, which their own lazy channel lookup needs.
 */
package com.brinodex.bundle.ui.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table FAVORITE_ARTICLE_DETAIL.
*/
public class FavoriteArticleDetailDao extends AbstractDao<FavoriteArticleDetail, String> {

    public static final String TABLENAME = "FAVORITE_ARTICLE_DETAIL";

    /**
     * Properties of entity FavoriteArticleDetail.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals must match the column order in createTable and the cursor offsets in
         * readEntity. Bind indices in bindValues are these ordinals plus one, because SQLite binds
         * from 1.
         */
        public final static Property File_id = new Property(0, String.class, "file_id", true, "FILE_ID");
        /**
         * The favBundleId of the FavoriteBundleDetail whose files these are.
         */
        public final static Property FavBundleId = new Property(1, String.class, "favBundleId", false, "FAV_BUNDLE_ID");
        public final static Property ArticleName = new Property(2, String.class, "articleName", false, "ARTICLE_NAME");
        public final static Property MimeType = new Property(3, String.class, "mimeType", false, "MIME_TYPE");
        public final static Property Transcoded = new Property(4, String.class, "transcoded", false, "TRANSCODED");
        public final static Property Thumbnail = new Property(5, String.class, "thumbnail", false, "THUMBNAIL");
        public final static Property Path = new Property(6, String.class, "path", false, "PATH");
        public final static Property Plays = new Property(7, String.class, "plays", false, "PLAYS");
    };

    /**
     * Stays null when the one-argument constructor is used. attachEntity then hands null to every
     * entity, so their getFavoriteArticleChannel throws DaoException.
     */
    private DaoSession daoSession;

    /**
     * Built lazily under this DAO's lock by the relation query below, then reused for every bundle
     * id after that.
     */
    private Query<FavoriteArticleDetail> favoriteBundleDetail_FavBundleArticlesQuery;

    public FavoriteArticleDetailDao(DaoConfig config) {
        super(config);
    }
    
    public FavoriteArticleDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left alone; with false SQLite raises an error
        // if the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // FILE_ID is NOT NULL, so inserting an entity whose file_id is null fails: bindValues
        // leaves that slot unbound and it reaches SQLite as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"FAVORITE_ARTICLE_DETAIL\" (" + //
                "\"FILE_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: file_id
                "\"FAV_BUNDLE_ID\" TEXT," + // 1: favBundleId
                "\"ARTICLE_NAME\" TEXT," + // 2: articleName
                "\"MIME_TYPE\" TEXT," + // 3: mimeType
                "\"TRANSCODED\" TEXT," + // 4: transcoded
                "\"THUMBNAIL\" TEXT," + // 5: thumbnail
                "\"PATH\" TEXT," + // 6: path
                "\"PLAYS\" TEXT);"); // 7: plays
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAVORITE_ARTICLE_DETAIL\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, FavoriteArticleDetail entity) {
        // The compiled statement is reused across entities, so its bindings are cleared first.
        // Otherwise a null field would keep the value bound for the previous entity instead of
        // being stored as NULL.
        stmt.clearBindings();
 
        String file_id = entity.getFile_id();
        if (file_id != null) {
            stmt.bindString(1, file_id);
        }
 
        String favBundleId = entity.getFavBundleId();
        if (favBundleId != null) {
            stmt.bindString(2, favBundleId);
        }
 
        String articleName = entity.getArticleName();
        if (articleName != null) {
            stmt.bindString(3, articleName);
        }
 
        String mimeType = entity.getMimeType();
        if (mimeType != null) {
            stmt.bindString(4, mimeType);
        }
 
        String transcoded = entity.getTranscoded();
        if (transcoded != null) {
            stmt.bindString(5, transcoded);
        }
 
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(6, thumbnail);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(7, path);
        }
 
        String plays = entity.getPlays();
        if (plays != null) {
            stmt.bindString(8, plays);
        }
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(FavoriteArticleDetail entity) {
        // The base class registers the entity first, and only then is the session set, so the lazy
        // ArticleChannel lookup can run later.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Offset is where this entity's columns start in the cursor. With offset 0 the key is
        // column 0; with offset 8, as after another eight-column entity in a join, it is column 8.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FavoriteArticleDetail readEntity(Cursor cursor, int offset) {
        // Columns are read in ordinal order, from offset to offset plus 7. A SQL NULL stays a Java
        // null rather than becoming an empty string.
        FavoriteArticleDetail entity = new FavoriteArticleDetail( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // file_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // favBundleId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // articleName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mimeType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // transcoded
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // thumbnail
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // path
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // plays
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FavoriteArticleDetail entity, int offset) {
        // Fills an existing object in place instead of building a new one, using the same column
        // order as the constructor path.
        entity.setFile_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setFavBundleId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setArticleName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMimeType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTranscoded(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setThumbnail(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPlays(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(FavoriteArticleDetail entity, long rowId) {
        // The key is the TEXT primary key the entity already carries, so the rowId that SQLite
        // returns from the insert is ignored.
        return entity.getFile_id();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(FavoriteArticleDetail entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getFile_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "favBundleArticles" to-many relationship of FavoriteBundleDetail. */
    public List<FavoriteArticleDetail> _queryFavoriteBundleDetail_FavBundleArticles(String favBundleId) {
        // Locking on the DAO ensures that only one thread builds and stores the shared query.
        synchronized (this) {
            if (favoriteBundleDetail_FavBundleArticlesQuery == null) {
                QueryBuilder<FavoriteArticleDetail> queryBuilder = queryBuilder();
                // The null is only a placeholder parameter; each call replaces it with the real
                // bundle id before the query runs.
                queryBuilder.where(Properties.FavBundleId.eq(null));
                favoriteBundleDetail_FavBundleArticlesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setting the parameter cannot clash
        // with another thread running the same cached query. For example, a call with bundle id
        // "b1" binds parameter 0 to "b1" and lists every row whose FAV_BUNDLE_ID is "b1", or
        // returns an empty list if none match.
        Query<FavoriteArticleDetail> query = favoriteBundleDetail_FavBundleArticlesQuery.forCurrentThread();
        query.setParameter(0, favBundleId);
        return query.list();
    }

}
