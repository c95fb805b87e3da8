/*
 * Maps RecentArticle objects to the RECENT_ARTICLE table, keyed by the INTEGER ROW_ID. bindValues
 * writes fourteen columns, readEntity rebuilds objects from cursor rows, and updateKeyAfterInsert
 * writes the key SQLite assigns back into the entity. ROW_ID is declared INTEGER PRIMARY KEY,
 * which makes it SQLite's rowid. An entity inserted with a null rowId gets a key chosen by SQLite,
 * and one inserted with a set rowId keeps it. Column order ties everything together: ordinal is
 * position, bind index is ordinal plus one, and cursor index is offset plus ordinal.
 */
package com.brinodex.bundle.ui.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table RECENT_ARTICLE.
*/
public class RecentArticleDao extends AbstractDao<RecentArticle, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "RECENT_ARTICLE";

    /**
     * Properties of entity RecentArticle.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * ROW_ID is set by the app from its recent-article counter, in the order the items arrive;
         * the Recent screen lists rows by it.
         */
        public final static Property RowId = new Property(0, Long.class, "rowId", true, "ROW_ID");
        /**
         * TimeInMilli is a Long in an INTEGER column and is read back with getLong, so values
         * beyond the int range are kept.
         */
        public final static Property TimeInMilli = new Property(1, Long.class, "timeInMilli", false, "TIME_IN_MILLI");
        public final static Property BundleHash = new Property(2, String.class, "bundleHash", false, "BUNDLE_HASH");
        public final static Property BundleName = new Property(3, String.class, "bundleName", false, "BUNDLE_NAME");
        /**
         * Plays is TEXT here and bound with bindString, unlike the INTEGER plays column of
         * FOLLOWING, so numbers come back as strings.
         */
        public final static Property Plays = new Property(4, String.class, "plays", false, "PLAYS");
        public final static Property ImgUrl = new Property(5, String.class, "imgUrl", false, "IMG_URL");
        public final static Property MimeType = new Property(6, String.class, "mimeType", false, "MIME_TYPE");
        public final static Property ArticleName = new Property(7, String.class, "articleName", false, "ARTICLE_NAME");
        /**
         * File_id keeps its underscore, so its accessors are getFile_id and setFile_id.
         */
        public final static Property File_id = new Property(8, String.class, "file_id", false, "FILE_ID");
        public final static Property ArticleId = new Property(9, String.class, "articleId", false, "ARTICLE_ID");
        public final static Property AuthorName = new Property(10, String.class, "authorName", false, "AUTHOR_NAME");
        public final static Property Tags = new Property(11, String.class, "tags", false, "TAGS");
        public final static Property Thumbnail = new Property(12, String.class, "thumbnail", false, "THUMBNAIL");
        /**
         * Transcoded, ordinal 13, is the last column, which gives it bind index 14 and cursor
         * index offset + 13.
         */
        public final static Property Transcoded = new Property(13, String.class, "transcoded", false, "TRANSCODED");
    };

    public RecentArticleDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session goes to AbstractDao only; this class keeps no field for it.
     */
    public RecentArticleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true an existing table makes the statement a no-op; with false it
        // fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ROW_ID has no NOT NULL rule. As INTEGER PRIMARY KEY, a NULL insert makes SQLite pick a
        // new rowid, typically one past the largest: with rows up to 41, the new row gets 42.
        db.execSQL("CREATE TABLE " + constraint + "\"RECENT_ARTICLE\" (" + //
                "\"ROW_ID\" INTEGER PRIMARY KEY ," + // 0: rowId
                "\"TIME_IN_MILLI\" INTEGER," + // 1: timeInMilli
                "\"BUNDLE_HASH\" TEXT," + // 2: bundleHash
                "\"BUNDLE_NAME\" TEXT," + // 3: bundleName
                "\"PLAYS\" TEXT," + // 4: plays
                "\"IMG_URL\" TEXT," + // 5: imgUrl
                "\"MIME_TYPE\" TEXT," + // 6: mimeType
                "\"ARTICLE_NAME\" TEXT," + // 7: articleName
                "\"FILE_ID\" TEXT," + // 8: file_id
                "\"ARTICLE_ID\" TEXT," + // 9: articleId
                "\"AUTHOR_NAME\" TEXT," + // 10: authorName
                "\"TAGS\" TEXT," + // 11: tags
                "\"THUMBNAIL\" TEXT," + // 12: thumbnail
                "\"TRANSCODED\" TEXT);"); // 13: transcoded
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Removes the table and every stored row; ifExists true avoids a failure when the table is
        // already gone.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECENT_ARTICLE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, RecentArticle entity) {
        // Resets all fourteen parameters to NULL, so skipping a null field leaves NULL rather than
        // a value from an earlier bind.
        stmt.clearBindings();
 
        // A null rowId leaves parameter 1 NULL, which lets SQLite assign the key. A set rowId that
        // already exists makes a plain insert fail on the primary key.
        Long rowId = entity.getRowId();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
 
        // Checking for null before bindLong keeps a null Long from being unboxed.
        Long timeInMilli = entity.getTimeInMilli();
        if (timeInMilli != null) {
            stmt.bindLong(2, timeInMilli);
        }
 
        String bundleHash = entity.getBundleHash();
        if (bundleHash != null) {
            stmt.bindString(3, bundleHash);
        }
 
        String bundleName = entity.getBundleName();
        if (bundleName != null) {
            stmt.bindString(4, bundleName);
        }
 
        String plays = entity.getPlays();
        if (plays != null) {
            stmt.bindString(5, plays);
        }
 
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(6, imgUrl);
        }
 
        String mimeType = entity.getMimeType();
        if (mimeType != null) {
            stmt.bindString(7, mimeType);
        }
 
        String articleName = entity.getArticleName();
        if (articleName != null) {
            stmt.bindString(8, articleName);
        }
 
        String file_id = entity.getFile_id();
        if (file_id != null) {
            stmt.bindString(9, file_id);
        }
 
        String articleId = entity.getArticleId();
        if (articleId != null) {
            stmt.bindString(10, articleId);
        }
 
        String authorName = entity.getAuthorName();
        if (authorName != null) {
            stmt.bindString(11, authorName);
        }
 
        String tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(12, tags);
        }
 
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(13, thumbnail);
        }
 
        // transcoded is stored although the entity's full constructor leaves it out; readEntity
        // sets it after the constructor.
        String transcoded = entity.getTranscoded();
        if (transcoded != null) {
            stmt.bindString(14, transcoded);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the first column as a Long; NULL gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RecentArticle readEntity(Cursor cursor, int offset) {
        // The constructor gets thirteen values by position, rowId through thumbnail, in column
        // order.
        RecentArticle entity = new RecentArticle( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // rowId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // timeInMilli
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bundleHash
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // bundleName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // plays
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // imgUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // mimeType
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // articleName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // file_id
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // articleId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // authorName
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // tags
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // thumbnail
        );
        // The full constructor has no transcoded argument, so it is set here; the Recent screen
        // plays the file from it.
        entity.setTranscoded(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RecentArticle entity, int offset) {
        // Refills an existing object and sets transcoded directly, so all fourteen columns come
        // back.
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTimeInMilli(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setBundleHash(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBundleName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPlays(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImgUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMimeType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setArticleName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFile_id(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setArticleId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAuthorName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTags(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setThumbnail(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTranscoded(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(RecentArticle entity, long rowId) {
        // Copies the rowid SQLite returned into the entity. An object inserted with a null rowId
        // then holds its new key, for example 42, and that same number is the key AbstractDao
        // uses.
        entity.setRowId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RecentArticle entity) {
        // Both a null entity and an entity not yet given a rowId yield a null key.
        if(entity != null) {
            return entity.getRowId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true matches how RecentArticle objects are changed after creation, as
        // updateKeyAfterInsert does through setRowId.
        return true;
    }

}
