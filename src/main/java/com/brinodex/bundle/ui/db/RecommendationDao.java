/*
 * Maps Recommendation objects to the three-column RECOMMENDATION table, keyed by ROW_ID. ROW_ID is
 * the second column rather than the first, so readKey reads offset + 1. Because it is an INTEGER
 * PRIMARY KEY, a null rowId on insert is assigned by SQLite and copied back by
 * updateKeyAfterInsert. Unlike the other DAOs here, this one keeps the DaoSession and hands it to
 * each entity it attaches.
 */
package com.brinodex.bundle.ui.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table RECOMMENDATION.
*/
public class RecommendationDao extends AbstractDao<Recommendation, Long> {

    public static final String TABLENAME = "RECOMMENDATION";

    /**
     * Properties of entity Recommendation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Weight is text at ordinal 0, so its bind index is 1 and its cursor index is offset + 0.
         */
        public final static Property Weight = new Property(0, String.class, "weight", false, "WEIGHT");
        /**
         * The key is ROW_ID, the second column. The app numbers the rows itself from its counter, so
         * a page of recommendations keeps the server's order and can be read back by a RowId range.
         */
        public final static Property RowId = new Property(1, Long.class, "rowId", true, "ROW_ID");
        /**
         * HashId here is a plain text column, not a key, and has no unique rule, so several rows
         * may share one value.
         */
        public final static Property HashId = new Property(2, String.class, "hashId", false, "HASH_ID");
    };

    /**
     * Set only by the two-argument constructor. With the one-argument constructor it stays null,
     * and attachEntity then hands null to each entity.
     */
    private DaoSession daoSession;

    public RecommendationDao(DaoConfig config) {
        super(config);
    }
    
    public RecommendationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order WEIGHT, ROW_ID, HASH_ID fixes the offsets used by every reader and
        // binder below.
        db.execSQL("CREATE TABLE " + constraint + "\"RECOMMENDATION\" (" + //
                "\"WEIGHT\" TEXT," + // 0: weight
                "\"ROW_ID\" INTEGER PRIMARY KEY ," + // 1: rowId
                "\"HASH_ID\" TEXT);"); // 2: hashId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECOMMENDATION\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Recommendation entity) {
        // Clears to NULL so that null fields stay NULL on a reused statement.
        stmt.clearBindings();
 
        String weight = entity.getWeight();
        if (weight != null) {
            stmt.bindString(1, weight);
        }
 
        // A null rowId leaves parameter 2 NULL, which lets SQLite choose the key on insert.
        Long rowId = entity.getRowId();
        if (rowId != null) {
            stmt.bindLong(2, rowId);
        }
 
        String hashId = entity.getHashId();
        if (hashId != null) {
            stmt.bindString(3, hashId);
        }
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(Recommendation entity) {
        // The base attach runs first, then the entity receives this DAO's session through
        // __setDaoSession.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the second column, so the read uses offset + 1; offset + 0 would return the
        // weight instead.
        return cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public Recommendation readEntity(Cursor cursor, int offset) {
        Recommendation entity = new Recommendation( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // weight
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // rowId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // hashId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Recommendation entity, int offset) {
        entity.setWeight(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setRowId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setHashId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Recommendation entity, long rowId) {
        // Writes SQLite's assigned rowid back so the entity and AbstractDao share the same key.
        entity.setRowId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Recommendation entity) {
        if(entity != null) {
            return entity.getRowId();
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
