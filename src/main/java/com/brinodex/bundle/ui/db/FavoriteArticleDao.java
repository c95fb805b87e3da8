/*
 * Maps FavoriteArticle objects to and from the FAVORITE_ARTICLE table for greenDAO's AbstractDao,
 * keyed by the text FILE_ID column. All twelve columns are TEXT, so bindValues uses only
 * bindString and the readers use only getString. createTable and dropTable manage the schema, and
 * bindValues fills statement parameters 1 to 12 from the getters. readKey and the two readEntity
 * methods read a cursor row back by position, so the property ordinals, the column order in
 * createTable and the constructor order of FavoriteArticle must stay aligned.
 */
package com.brinodex.bundle.ui.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table FAVORITE_ARTICLE.
*/
public class FavoriteArticleDao extends AbstractDao<FavoriteArticle, String> {

    public static final String TABLENAME = "FAVORITE_ARTICLE";

    /**
     * Properties of entity FavoriteArticle.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The key is the file id, so a favourite can be removed by an entity that carries only it.
         */
        public final static Property File_id = new Property(0, String.class, "file_id", true, "FILE_ID");
        /**
         * Ordinals continue from 1 after the key. Each ordinal is a 0-based column position, one
         * less than the matching bind index in bindValues; for example USER_ID is ordinal 1 and
         * bind index 2.
         */
        public final static Property User_id = new Property(1, String.class, "user_id", false, "USER_ID");
        public final static Property _id = new Property(2, String.class, "_id", false, "_ID");
        public final static Property __v = new Property(3, String.class, "__v", false, "__V");
        public final static Property ArticleName = new Property(4, String.class, "articleName", false, "ARTICLE_NAME");
        public final static Property BundleName = new Property(5, String.class, "bundleName", false, "BUNDLE_NAME");
        public final static Property BundleId = new Property(6, String.class, "bundleId", false, "BUNDLE_ID");
        public final static Property BundleCoverImg = new Property(7, String.class, "bundleCoverImg", false, "BUNDLE_COVER_IMG");
        public final static Property MimeType = new Property(8, String.class, "mimeType", false, "MIME_TYPE");
        public final static Property Transcoded = new Property(9, String.class, "transcoded", false, "TRANSCODED");
        public final static Property Path = new Property(10, String.class, "path", false, "PATH");
        public final static Property Plays = new Property(11, String.class, "plays", false, "PLAYS");
    };

    public FavoriteArticleDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session goes only to the base class; no field keeps it and FavoriteArticle objects are
     * not given it.
     */
    public FavoriteArticleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, a repeated call finds the table present and leaves it and its
        // rows as they are instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only FILE_ID carries NOT NULL, and PRIMARY KEY also makes it unique, so inserting a
        // second row with the same file id fails unless the base class's insertOrReplace is used.
        db.execSQL("CREATE TABLE " + constraint + "\"FAVORITE_ARTICLE\" (" + //
                "\"FILE_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: file_id
                "\"USER_ID\" TEXT," + // 1: user_id
                "\"_ID\" TEXT," + // 2: _id
                "\"__V\" TEXT," + // 3: __v
                "\"ARTICLE_NAME\" TEXT," + // 4: articleName
                "\"BUNDLE_NAME\" TEXT," + // 5: bundleName
                "\"BUNDLE_ID\" TEXT," + // 6: bundleId
                "\"BUNDLE_COVER_IMG\" TEXT," + // 7: bundleCoverImg
                "\"MIME_TYPE\" TEXT," + // 8: mimeType
                "\"TRANSCODED\" TEXT," + // 9: transcoded
                "\"PATH\" TEXT," + // 10: path
                "\"PLAYS\" TEXT);"); // 11: plays
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false and no such table, execSQL throws an SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAVORITE_ARTICLE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, FavoriteArticle entity) {
        // Clearing first matters because the statement may be reused: a field skipped below as
        // null must reach SQLite as NULL, not as the value bound for the previous entity.
        stmt.clearBindings();
 
        String file_id = entity.getFile_id();
        // A null file_id leaves parameter 1 NULL, which the NOT NULL key rejects, so every insert
        // needs a file id.
        if (file_id != null) {
            stmt.bindString(1, file_id);
        }
 
        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(2, user_id);
        }
 
        String _id = entity.get_id();
        if (_id != null) {
            stmt.bindString(3, _id);
        }
 
        String __v = entity.get__v();
        if (__v != null) {
            stmt.bindString(4, __v);
        }
 
        String articleName = entity.getArticleName();
        if (articleName != null) {
            stmt.bindString(5, articleName);
        }
 
        String bundleName = entity.getBundleName();
        if (bundleName != null) {
            stmt.bindString(6, bundleName);
        }
 
        String bundleId = entity.getBundleId();
        if (bundleId != null) {
            stmt.bindString(7, bundleId);
        }
 
        String bundleCoverImg = entity.getBundleCoverImg();
        if (bundleCoverImg != null) {
            stmt.bindString(8, bundleCoverImg);
        }
 
        String mimeType = entity.getMimeType();
        if (mimeType != null) {
            stmt.bindString(9, mimeType);
        }
 
        String transcoded = entity.getTranscoded();
        if (transcoded != null) {
            stmt.bindString(10, transcoded);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(11, path);
        }
 
        String plays = entity.getPlays();
        if (plays != null) {
            stmt.bindString(12, plays);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only FILE_ID at offset + 0, letting the base class match a row to an already
        // loaded entity without reading the other eleven columns.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FavoriteArticle readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor. For a plain query it is 0, so
        // file_id is column 0 and plays is column 11; with offset 4, plays would be column 15. A
        // NULL column becomes a null field.
        FavoriteArticle entity = new FavoriteArticle( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // file_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // user_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // _id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // __v
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // articleName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // bundleName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // bundleId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // bundleCoverImg
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // mimeType
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // transcoded
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // path
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // plays
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FavoriteArticle entity, int offset) {
        // Refills an existing object with the same column mapping, so code that already holds the
        // object sees the values of the reloaded row.
        entity.setFile_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUser_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.set_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.set__v(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setArticleName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBundleName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBundleId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBundleCoverImg(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMimeType(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTranscoded(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPath(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPlays(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(FavoriteArticle entity, long rowId) {
        // rowId is ignored because rows are identified by FILE_ID, which the entity already holds
        // before it is inserted.
        return entity.getFile_id();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(FavoriteArticle entity) {
        // Returns null for a null entity instead of throwing.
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

}
