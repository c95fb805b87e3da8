/*
 * Maps FavoriteBundleDetail objects to rows of one SQLite table through greenDAO's AbstractDao,
 * keyed by the string favBundleId. Entities are written through bindValues and read back through
 * readEntity, in the column order that createTable fixes. Every entity it attaches receives this
 * DAO's DaoSession. getFavBundleArticles on the entity needs that session to reach
 * FavoriteArticleDetailDao and list the bundle's files.
 */
package com.brinodex.bundle.ui.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table FAVORITE_BUNDLE_DETAIL.
*/
public class FavoriteBundleDetailDao extends AbstractDao<FavoriteBundleDetail, String> {

    public static final String TABLENAME = "FAVORITE_BUNDLE_DETAIL";

    /**
     * Properties of entity FavoriteBundleDetail.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the key. Ordinals must follow the createTable column order and the
         * readEntity offsets, and binding uses the ordinal plus one.
         */
        public final static Property FavBundleId = new Property(0, String.class, "favBundleId", true, "FAV_BUNDLE_ID");
        public final static Property FavBundleName = new Property(1, String.class, "favBundleName", false, "FAV_BUNDLE_NAME");
        public final static Property FavBundleHash = new Property(2, String.class, "favBundleHash", false, "FAV_BUNDLE_HASH");
        /**
         * Stored as TEXT like every other column, so plays is kept and read back as a string, not
         * a number.
         */
        public final static Property Plays = new Property(3, String.class, "plays", false, "PLAYS");
        public final static Property Tags = new Property(4, String.class, "tags", false, "TAGS");
        public final static Property FavBundleCoverImg = new Property(5, String.class, "favBundleCoverImg", false, "FAV_BUNDLE_COVER_IMG");
        public final static Property FavBundleBackgroundImg = new Property(6, String.class, "favBundleBackgroundImg", false, "FAV_BUNDLE_BACKGROUND_IMG");
        public final static Property ArtistName = new Property(7, String.class, "artistName", false, "ARTIST_NAME");
    };

    /**
     * Null when the one-argument constructor is used. Entities attached in that case get no
     * session, and their getFavBundleArticles throws DaoException.
     */
    private DaoSession daoSession;

    public FavoriteBundleDetailDao(DaoConfig config) {
        super(config);
    }
    
    public FavoriteBundleDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, creation is quietly skipped when the table is already there; with
        // false, SQLite raises an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // FAV_BUNDLE_ID is NOT NULL, so an entity with a null favBundleId cannot be inserted. The
        // remaining seven columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"FAVORITE_BUNDLE_DETAIL\" (" + //
                "\"FAV_BUNDLE_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: favBundleId
                "\"FAV_BUNDLE_NAME\" TEXT," + // 1: favBundleName
                "\"FAV_BUNDLE_HASH\" TEXT," + // 2: favBundleHash
                "\"PLAYS\" TEXT," + // 3: plays
                "\"TAGS\" TEXT," + // 4: tags
                "\"FAV_BUNDLE_COVER_IMG\" TEXT," + // 5: favBundleCoverImg
                "\"FAV_BUNDLE_BACKGROUND_IMG\" TEXT," + // 6: favBundleBackgroundImg
                "\"ARTIST_NAME\" TEXT);"); // 7: artistName
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAVORITE_BUNDLE_DETAIL\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, FavoriteBundleDetail entity) {
        // The statement is reused between entities, so the bindings are cleared first. A null
        // field is skipped below, and only a cleared slot reaches SQLite as NULL.
        stmt.clearBindings();
 
        String favBundleId = entity.getFavBundleId();
        if (favBundleId != null) {
            // Bind indices start at 1, so column 0 (favBundleId) is bound at index 1 and
            // artistName, column 7, at index 8.
            stmt.bindString(1, favBundleId);
        }
 
        String favBundleName = entity.getFavBundleName();
        if (favBundleName != null) {
            stmt.bindString(2, favBundleName);
        }
 
        String favBundleHash = entity.getFavBundleHash();
        if (favBundleHash != null) {
            stmt.bindString(3, favBundleHash);
        }
 
        String plays = entity.getPlays();
        if (plays != null) {
            stmt.bindString(4, plays);
        }
 
        String tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(5, tags);
        }
 
        String favBundleCoverImg = entity.getFavBundleCoverImg();
        if (favBundleCoverImg != null) {
            stmt.bindString(6, favBundleCoverImg);
        }
 
        String favBundleBackgroundImg = entity.getFavBundleBackgroundImg();
        if (favBundleBackgroundImg != null) {
            stmt.bindString(7, favBundleBackgroundImg);
        }
 
        String artistName = entity.getArtistName();
        if (artistName != null) {
            stmt.bindString(8, artistName);
        }
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(FavoriteBundleDetail entity) {
        // The base class registers the entity first, and the session is set afterwards, so the
        // lazy file list can be queried later.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // With offset 0 the key is column 0. A larger offset shifts every read when this entity's
        // columns follow other columns in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FavoriteBundleDetail readEntity(Cursor cursor, int offset) {
        // Reads columns offset to offset plus 7 in order, turning SQL NULL into a Java null rather
        // than an empty string.
        FavoriteBundleDetail entity = new FavoriteBundleDetail( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // favBundleId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // favBundleName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // favBundleHash
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // plays
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // tags
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // favBundleCoverImg
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // favBundleBackgroundImg
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // artistName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FavoriteBundleDetail entity, int offset) {
        // Overwrites every field of an existing object in place, using the same column mapping as
        // the constructor path.
        entity.setFavBundleId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setFavBundleName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFavBundleHash(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPlays(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTags(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFavBundleCoverImg(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFavBundleBackgroundImg(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setArtistName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(FavoriteBundleDetail entity, long rowId) {
        // The string key is already on the entity, so the rowId that SQLite returns after the
        // insert is not used.
        return entity.getFavBundleId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(FavoriteBundleDetail entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getFavBundleId();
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
