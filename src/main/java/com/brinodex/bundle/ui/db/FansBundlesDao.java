/*
 * Maps FansBundles entities, which are pairs of similarId and bundleId strings, to the
 * FANS_BUNDLES table, which has no primary key column. DaoMaster creates and drops the table
 * through the static methods. The AbstractDao base calls bindValues to write the two strings into
 * statement parameters 1 and 2, and readEntity to read them back from cursor columns offset and
 * offset + 1. The key type is Void, so each key method here returns null.
 */
package com.brinodex.bundle.ui.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table FANS_BUNDLES.
*/
public class FansBundlesDao extends AbstractDao<FansBundles, Void> {

    public static final String TABLENAME = "FANS_BUNDLES";

    /**
     * Properties of entity FansBundles.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property SimilarId = new Property(0, String.class, "similarId", false, "SIMILAR_ID");
        public final static Property BundleId = new Property(1, String.class, "bundleId", false, "BUNDLE_ID");
    };


    public FansBundlesDao(DaoConfig config) {
        super(config);
    }
    
    public FansBundlesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // There is no PRIMARY KEY or UNIQUE constraint, so the same similarId and bundleId pair
        // can be inserted any number of times, and either column may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"FANS_BUNDLES\" (" + //
                "\"SIMILAR_ID\" TEXT," + // 0: similarId
                "\"BUNDLE_ID\" TEXT);"); // 1: bundleId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FANS_BUNDLES\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, FansBundles entity) {
        // Clearing first turns a null field into a NULL parameter instead of keeping the value
        // bound for the previous entity.
        stmt.clearBindings();
 
        String similarId = entity.getSimilarId();
        if (similarId != null) {
            stmt.bindString(1, similarId);
        }
 
        String bundleId = entity.getBundleId();
        if (bundleId != null) {
            stmt.bindString(2, bundleId);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // With no key column there is nothing to read, so the key is null whatever the cursor
        // holds.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public FansBundles readEntity(Cursor cursor, int offset) {
        FansBundles entity = new FansBundles( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // similarId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // bundleId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FansBundles entity, int offset) {
        entity.setSimilarId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBundleId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(FansBundles entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(FansBundles entity) {
        // Entities of this table never carry a key, even when the entity itself is non-null; rows
        // differ only by their column values.
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
