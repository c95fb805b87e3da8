/*
 * Maps RecommendedRecent objects to the RECOMMENDED_RECENT SQLite table for the library's
 * AbstractDao, which calls these overrides to bind values on write and build entities on read.
 * Column position is the shared contract: Properties ordinals 0 to 7, the CREATE TABLE column
 * order, the bind indexes 1 to 8 and the cursor offsets 0 to 7 must all line up. The Long ROW_ID
 * is the primary key, filled in by SQLite on insert and copied back onto the entity afterwards.
 */
package com.brinodex.bundle.ui.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table RECOMMENDED_RECENT.
 */
public class RecommendedRecentDao extends AbstractDao<RecommendedRecent, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "RECOMMENDED_RECENT";

    /**
     * Properties of entity RecommendedRecent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position, used as the cursor offset when reading and as
         * ordinal plus one when binding, so adding a column means updating this list, the table
         * SQL and both read and bind methods together.
         */
        public final static Property RowId = new Property(0, Long.class, "rowId", true, "ROW_ID");
        public final static Property RecentBundleId = new Property(1, String.class, "recentBundleId", false, "RECENT_BUNDLE_ID");
        public final static Property RecentBundleHash = new Property(2, String.class, "recentBundleHash", false, "RECENT_BUNDLE_HASH");
        public final static Property RecentBundleName = new Property(3, String.class, "recentBundleName", false, "RECENT_BUNDLE_NAME");
        public final static Property RecentAuthorName = new Property(4, String.class, "recentAuthorName", false, "RECENT_AUTHOR_NAME");
        public final static Property RecentPlays = new Property(5, String.class, "recentPlays", false, "RECENT_PLAYS");
        public final static Property RecentImgUrl = new Property(6, String.class, "recentImgUrl", false, "RECENT_IMG_URL");
        public final static Property RecentTags = new Property(7, String.class, "recentTags", false, "RECENT_TAGS");
    };


    public RecommendedRecentDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session form lets the base class reach the owning DaoSession; this entity has no
     * relations, so it does not use it.
     */
    public RecommendedRecentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // when the table already exists, instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on ROW_ID lets SQLite assign the key when the bound row id is left NULL,
        // and prevents ids of deleted rows from being reused.
        db.execSQL("CREATE TABLE " + constraint + "\"RECOMMENDED_RECENT\" (" + //
                "\"ROW_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: rowId
                "\"RECENT_BUNDLE_ID\" TEXT," + // 1: recentBundleId
                "\"RECENT_BUNDLE_HASH\" TEXT," + // 2: recentBundleHash
                "\"RECENT_BUNDLE_NAME\" TEXT," + // 3: recentBundleName
                "\"RECENT_AUTHOR_NAME\" TEXT," + // 4: recentAuthorName
                "\"RECENT_PLAYS\" TEXT," + // 5: recentPlays
                "\"RECENT_IMG_URL\" TEXT," + // 6: recentImgUrl
                "\"RECENT_TAGS\" TEXT);"); // 7: recentTags
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECOMMENDED_RECENT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, RecommendedRecent entity) {
        // Bindings are cleared first because the statement object is reused; without this a null
        // field would keep the previous entity's value instead of being stored as NULL.
        stmt.clearBindings();
 
        Long rowId = entity.getRowId();
        // A null row id is left unbound, so the insert stores NULL and SQLite generates the key.
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
 
        String recentBundleId = entity.getRecentBundleId();
        if (recentBundleId != null) {
            stmt.bindString(2, recentBundleId);
        }
 
        String recentBundleHash = entity.getRecentBundleHash();
        if (recentBundleHash != null) {
            stmt.bindString(3, recentBundleHash);
        }
 
        String recentBundleName = entity.getRecentBundleName();
        if (recentBundleName != null) {
            stmt.bindString(4, recentBundleName);
        }
 
        String recentAuthorName = entity.getRecentAuthorName();
        if (recentAuthorName != null) {
            stmt.bindString(5, recentAuthorName);
        }
 
        String recentPlays = entity.getRecentPlays();
        if (recentPlays != null) {
            stmt.bindString(6, recentPlays);
        }
 
        String recentImgUrl = entity.getRecentImgUrl();
        if (recentImgUrl != null) {
            stmt.bindString(7, recentImgUrl);
        }
 
        String recentTags = entity.getRecentTags();
        if (recentTags != null) {
            stmt.bindString(8, recentTags);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset, which lets the base class look up an
        // identity-scoped entity before building a new one.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RecommendedRecent readEntity(Cursor cursor, int offset) {
        // Offsets are relative to the start of this entity's columns in the cursor, so the same
        // code works when they follow other columns in a joined query.
        RecommendedRecent entity = new RecommendedRecent( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // rowId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // recentBundleId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // recentBundleHash
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // recentBundleName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // recentAuthorName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // recentPlays
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // recentImgUrl
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // recentTags
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RecommendedRecent entity, int offset) {
        // Overwrites every field of an existing instance, including setting fields to null where
        // the column is NULL, which lets a refresh reuse the same object.
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRecentBundleId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRecentBundleHash(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRecentBundleName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRecentAuthorName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRecentPlays(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRecentImgUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRecentTags(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(RecommendedRecent entity, long rowId) {
        // Copies the id SQLite generated onto the entity, so a RecommendedRecent inserted with a
        // null row id, say one that gets id 42, afterwards reports 42 from getRowId.
        entity.setRowId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RecommendedRecent entity) {
        // A null entity gives a null key rather than an exception; an unsaved entity also returns
        // null here because its rowId is still unset.
        if(entity != null) {
            return entity.getRowId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows update and refresh calls on these entities; if it returned false,
        // the base class would not support them for this table.
        return true;
    }
    
}
