/*
 * Maps Trending objects to the one-column TRENDING table for greenDAO's AbstractDao, where HASH_ID
 * is both the only column and the text primary key. createTable and dropTable set up the schema.
 * bindValues and the readEntity methods move the hash id between the entity and SQLite, and
 * attachEntity hands each attached entity this DAO's session.
 */
package com.brinodex.bundle.ui.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table TRENDING.
*/
public class TrendingDao extends AbstractDao<Trending, String> {

    public static final String TABLENAME = "TRENDING";

    /**
     * Properties of entity Trending.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 with primary key true: the key is the hash id itself, not a SQLite row id.
         */
        public final static Property HashId = new Property(0, String.class, "hashId", true, "HASH_ID");
    };

    /**
     * Null when the one-argument constructor is used; attachEntity then hands entities a null
     * session.
     */
    private DaoSession daoSession;

    public TrendingDao(DaoConfig config) {
        super(config);
    }
    
    public TrendingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, the statement does nothing when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TRENDING\" (" + //
                "\"HASH_ID\" TEXT PRIMARY KEY NOT NULL );"); // 0: hashId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRENDING\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Trending entity) {
        // The statement is cleared first, so no value is left from a previous entity. A null
        // hashId leaves parameter 1 unbound, which means NULL, and the NOT NULL key refuses it.
        stmt.clearBindings();
 
        String hashId = entity.getHashId();
        if (hashId != null) {
            stmt.bindString(1, hashId);
        }
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(Trending entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the hash id is read at
        // offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Trending readEntity(Cursor cursor, int offset) {
        Trending entity = new Trending( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0) // hashId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Trending entity, int offset) {
        entity.setHashId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Trending entity, long rowId) {
        // The key is the text hash id, so the SQLite rowId is ignored and the entity's own value
        // is returned.
        return entity.getHashId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Trending entity) {
        if(entity != null) {
            return entity.getHashId();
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
