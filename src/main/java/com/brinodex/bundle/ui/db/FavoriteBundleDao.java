/*
 * Maps FavoriteBundle objects to rows of one SQLite table through greenDAO's AbstractDao, keyed by
 * the string bundle_id. bindValues turns an entity into statement bindings, and the two readEntity
 * methods turn cursor columns back into an entity, both in the column order that createTable
 * defines. Unlike the detail DAOs, it keeps no DaoSession and does not override attachEntity,
 * because FavoriteBundle has no relation to resolve.
 */
package com.brinodex.bundle.ui.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table FAVORITE_BUNDLE.
*/
public class FavoriteBundleDao extends AbstractDao<FavoriteBundle, String> {

    public static final String TABLENAME = "FAVORITE_BUNDLE";

    /**
     * Properties of entity FavoriteBundle.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The key is the bundle id, so a favourite can be removed by an entity that carries only it.
         */
        public final static Property Bundle_id = new Property(0, String.class, "bundle_id", true, "BUNDLE_ID");
        /**
         * Ordinals 0 to 7 match the createTable column order and the cursor offsets used when
         * reading. Binding uses the ordinal plus one.
         */
        public final static Property User_id = new Property(1, String.class, "user_id", false, "USER_ID");
        public final static Property _id = new Property(2, String.class, "_id", false, "_ID");
        public final static Property __v = new Property(3, String.class, "__v", false, "__V");
        public final static Property BundleName = new Property(4, String.class, "bundleName", false, "BUNDLE_NAME");
        public final static Property BundleCoverImg = new Property(5, String.class, "bundleCoverImg", false, "BUNDLE_COVER_IMG");
        public final static Property BundleBackgroundImg = new Property(6, String.class, "bundleBackgroundImg", false, "BUNDLE_BACKGROUND_IMG");
        public final static Property AuthorName = new Property(7, String.class, "authorName", false, "AUTHOR_NAME");
    };

    public FavoriteBundleDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session goes only to the base class, because FavoriteBundle has nothing for it to be
     * attached to.
     */
    public FavoriteBundleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, creating the table again is harmless; with false, creation fails
        // when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // BUNDLE_ID is NOT NULL, so a FavoriteBundle with a null bundle_id cannot be inserted.
        // Every other column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"FAVORITE_BUNDLE\" (" + //
                "\"BUNDLE_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: bundle_id
                "\"USER_ID\" TEXT," + // 1: user_id
                "\"_ID\" TEXT," + // 2: _id
                "\"__V\" TEXT," + // 3: __v
                "\"BUNDLE_NAME\" TEXT," + // 4: bundleName
                "\"BUNDLE_COVER_IMG\" TEXT," + // 5: bundleCoverImg
                "\"BUNDLE_BACKGROUND_IMG\" TEXT," + // 6: bundleBackgroundImg
                "\"AUTHOR_NAME\" TEXT);"); // 7: authorName
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that does not exist throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAVORITE_BUNDLE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, FavoriteBundle entity) {
        // Clearing first matters because the statement is reused. A null field is simply not
        // bound, and only a cleared slot reaches SQLite as NULL instead of carrying the previous
        // entity's value.
        stmt.clearBindings();
 
        String bundle_id = entity.getBundle_id();
        if (bundle_id != null) {
            stmt.bindString(1, bundle_id);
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
 
        String bundleName = entity.getBundleName();
        if (bundleName != null) {
            stmt.bindString(5, bundleName);
        }
 
        String bundleCoverImg = entity.getBundleCoverImg();
        if (bundleCoverImg != null) {
            stmt.bindString(6, bundleCoverImg);
        }
 
        String bundleBackgroundImg = entity.getBundleBackgroundImg();
        if (bundleBackgroundImg != null) {
            stmt.bindString(7, bundleBackgroundImg);
        }
 
        String authorName = entity.getAuthorName();
        if (authorName != null) {
            stmt.bindString(8, authorName);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the key at the given offset, so the same code works when this entity's columns
        // start partway through a joined cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FavoriteBundle readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, so SQL NULL becomes a Java null. For example,
        // at offset 2, bundle_id is read from column 2 and authorName from column 9.
        FavoriteBundle entity = new FavoriteBundle( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // bundle_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // user_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // _id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // __v
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // bundleName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // bundleCoverImg
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // bundleBackgroundImg
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // authorName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FavoriteBundle entity, int offset) {
        // Updates an existing object in place with the same mapping, so the object stays the same
        // while every field is overwritten.
        entity.setBundle_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUser_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.set_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.set__v(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBundleName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBundleCoverImg(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBundleBackgroundImg(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAuthorName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(FavoriteBundle entity, long rowId) {
        // Returns the entity's own string key, because rowId is SQLite's internal row number, not
        // the primary key.
        return entity.getBundle_id();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(FavoriteBundle entity) {
        // Null in, null out, so callers can ask for the key of a missing entity without checking
        // first.
        if(entity != null) {
            return entity.getBundle_id();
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
