/*
 * Maps ArticleChannel objects to rows of ARTICLE_CHANNEL for greenDAO. bindValues writes an
 * object's fields into statement slots 1 to 4, and both readEntity forms read the columns back at
 * offset + 0 to offset + 3. All of these follow the order of the Properties ordinals and the
 * CREATE TABLE columns. The key is the auto-increment ID, copied into the object after insert. Two
 * lazily built queries select rows by ARTICLE_ID, one for the channel relation of Articles and one
 * for that of FavoriteArticleDetail.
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
 * DAO for table ARTICLE_CHANNEL.
*/
public class ArticleChannelDao extends AbstractDao<ArticleChannel, Long> {

    /**
     * The same table name is also written directly into the SQL of createTable and dropTable, so a
     * rename must change all three.
     */
    public static final String TABLENAME = "ARTICLE_CHANNEL";

    /**
     * Properties of entity ArticleChannel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * ID is assigned by SQLite. ARTICLE_ID holds a file id, which is both an article's key and a
         * favourite file's key, so Articles and FavoriteArticleDetail share these rows.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        /**
         * Each ordinal matches the column's place in CREATE TABLE and its cursor offset in
         * readEntity. Reordering one requires reordering the others.
         */
        public final static Property ArticleId = new Property(1, String.class, "articleId", false, "ARTICLE_ID");
        public final static Property ChannelId = new Property(2, String.class, "channelId", false, "CHANNEL_ID");
        public final static Property PlayStatus = new Property(3, Integer.class, "playStatus", false, "PLAY_STATUS");
    };

    /**
     * Set only by the two-argument constructor. With the one-argument constructor, attachEntity
     * hands loaded objects a null session, and getChannelInfo then throws.
     */
    private DaoSession daoSession;

    /**
     * Each query is built on first use and cached for the life of this DAO.
     */
    private Query<ArticleChannel> articles_ArticleChannelQuery;
    private Query<ArticleChannel> favoriteArticleDetail_FavoriteArticleChannelQuery;

    public ArticleChannelDao(DaoConfig config) {
        super(config);
    }
    
    public ArticleChannelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true, the statement becomes CREATE TABLE IF NOT EXISTS
        // "ARTICLE_CHANNEL" (...), so running it again does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ARTICLE_CHANNEL\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ARTICLE_ID\" TEXT," + // 1: articleId
                "\"CHANNEL_ID\" TEXT," + // 2: channelId
                "\"PLAY_STATUS\" INTEGER);"); // 3: playStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // When ifExists is true, this produces DROP TABLE IF EXISTS "ARTICLE_CHANNEL", which
        // tolerates a missing table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ARTICLE_CHANNEL\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ArticleChannel entity) {
        // Clears the bindings so that a null field leaves its slot NULL instead of keeping the
        // previous object's value. Slot numbers are the ordinal plus one, because SQLite binding
        // is 1-based.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id is left unbound, so the AUTOINCREMENT column gets a new value on insert.
            stmt.bindLong(1, id);
        }
 
        String articleId = entity.getArticleId();
        if (articleId != null) {
            stmt.bindString(2, articleId);
        }
 
        String channelId = entity.getChannelId();
        if (channelId != null) {
            stmt.bindString(3, channelId);
        }
 
        Integer playStatus = entity.getPlayStatus();
        if (playStatus != null) {
            stmt.bindLong(4, playStatus);
        }
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(ArticleChannel entity) {
        // Gives the object the session it needs to resolve its channel lazily.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key comes from the first column at the given offset and is null when ID is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ArticleChannel readEntity(Cursor cursor, int offset) {
        // The offset allows these four columns to be read from a cursor in which they do not start
        // at column 0.
        ArticleChannel entity = new ArticleChannel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // articleId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // channelId
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // playStatus
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ArticleChannel entity, int offset) {
        // Overwrites the fields of an existing object in place, using the same offsets and null
        // handling as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setArticleId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChannelId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPlayStatus(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ArticleChannel entity, long rowId) {
        // Stores the row id SQLite assigned, so the object can be updated or deleted by key
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ArticleChannel entity) {
        // A null object yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "articleChannel" to-many relationship of Articles. */
    public List<ArticleChannel> _queryArticles_ArticleChannel(String articleId) {
        // Only the one-time build is synchronized. forCurrentThread gives each thread its own
        // copy, so setting the parameter does not touch another thread's query.
        synchronized (this) {
            if (articles_ArticleChannelQuery == null) {
                QueryBuilder<ArticleChannel> queryBuilder = queryBuilder();
                // eq(null) reserves parameter 0, which setParameter fills with the article id on
                // each call.
                queryBuilder.where(Properties.ArticleId.eq(null));
                articles_ArticleChannelQuery = queryBuilder.build();
            }
        }
        Query<ArticleChannel> query = articles_ArticleChannelQuery.forCurrentThread();
        query.setParameter(0, articleId);
        return query.list();
    }
    
    /** Internal query to resolve the "favoriteArticleChannel" to-many relationship of FavoriteArticleDetail. */
    public List<ArticleChannel> _queryFavoriteArticleDetail_FavoriteArticleChannel(String articleId) {
        // A separately cached query with the same condition, kept for the FavoriteArticleDetail
        // relation.
        synchronized (this) {
            if (favoriteArticleDetail_FavoriteArticleChannelQuery == null) {
                QueryBuilder<ArticleChannel> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.ArticleId.eq(null));
                favoriteArticleDetail_FavoriteArticleChannelQuery = queryBuilder.build();
            }
        }
        Query<ArticleChannel> query = favoriteArticleDetail_FavoriteArticleChannelQuery.forCurrentThread();
        query.setParameter(0, articleId);
        return query.list();
    }

}
