/*
 * Maps Channels entities to rows of the CHANNELS SQLite table through greenDAO's AbstractDao,
 * keyed by the TEXT _id column rather than by SQLite's rowid. DaoMaster calls the static
 * createTable and dropTable when it builds or replaces the schema, and the AbstractDao base calls
 * the instance methods when it writes or reads rows. Writing goes from the entity through
 * bindValues into 1-based statement parameters, and reading goes from a cursor through readEntity
 * or readKey at offset plus the column ordinal. So the column order in createTable, the Property
 * ordinals and both index sequences must stay in step.
 */
package com.brinodex.bundle.ui.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table CHANNELS.
*/
public class ChannelsDao extends AbstractDao<Channels, String> {

    public static final String TABLENAME = "CHANNELS";

    /**
     * Properties of entity Channels.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives the column ordinal, Java type, entity field name, primary-key flag
         * and column name. Ordinals 0 to 6 match the column order in createTable and the cursor
         * offsets in readEntity, so a column that is added or moved has to change in all three
         * places.
         */
        public final static Property ChannelId = new Property(0, String.class, "channelId", false, "CHANNEL_ID");
        public final static Property ChannelName = new Property(1, String.class, "channelName", false, "CHANNEL_NAME");
        public final static Property Provider = new Property(2, String.class, "provider", false, "PROVIDER");
        public final static Property Platform = new Property(3, String.class, "platform", false, "PLATFORM");
        public final static Property AdsPerFile = new Property(4, Float.class, "adsPerFile", false, "ADS_PER_FILE");
        public final static Property LastUpdateTime = new Property(5, Long.class, "lastUpdateTime", false, "LAST_UPDATE_TIME");
        /**
         * _id is the only property flagged as primary key, matching the TEXT PRIMARY KEY NOT NULL
         * column.
         */
        public final static Property _id = new Property(6, String.class, "_id", true, "_ID");
    };


    public ChannelsDao(DaoConfig config) {
        super(config);
    }
    
    public ChannelsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "CHANNELS" (...),
        // so calling it on a database that already has the table does nothing instead of throwing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CHANNELS\" (" + //
                "\"CHANNEL_ID\" TEXT," + // 0: channelId
                "\"CHANNEL_NAME\" TEXT," + // 1: channelName
                "\"PROVIDER\" TEXT," + // 2: provider
                "\"PLATFORM\" TEXT," + // 3: platform
                "\"ADS_PER_FILE\" REAL," + // 4: adsPerFile
                "\"LAST_UPDATE_TIME\" INTEGER," + // 5: lastUpdateTime
                "\"_ID\" TEXT PRIMARY KEY NOT NULL );"); // 6: _id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHANNELS\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Channels entity) {
        // The statement is reused from one entity to the next and null fields are skipped below,
        // so clearing first leaves every skipped parameter NULL; without it, a null channelName
        // would keep the previous entity's value.
        stmt.clearBindings();
 
        String channelId = entity.getChannelId();
        if (channelId != null) {
            stmt.bindString(1, channelId);
        }
 
        String channelName = entity.getChannelName();
        if (channelName != null) {
            stmt.bindString(2, channelName);
        }
 
        String provider = entity.getProvider();
        if (provider != null) {
            stmt.bindString(3, provider);
        }
 
        String platform = entity.getPlatform();
        if (platform != null) {
            stmt.bindString(4, platform);
        }
 
        Float adsPerFile = entity.getAdsPerFile();
        if (adsPerFile != null) {
            // The Float is widened to double for binding and read back with getFloat, so the REAL
            // column returns the same float value.
            stmt.bindDouble(5, adsPerFile);
        }
 
        Long lastUpdateTime = entity.getLastUpdateTime();
        if (lastUpdateTime != null) {
            stmt.bindLong(6, lastUpdateTime);
        }
 
        String _id = entity.get_id();
        if (_id != null) {
            // Statement parameters are 1-based, so _id, at column ordinal 6, binds at 7. A null
            // _id leaves the parameter NULL, and the NOT NULL primary key then makes the insert
            // fail.
            stmt.bindString(7, _id);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the seventh column, read at offset + 6 because offset marks where this
        // entity's columns begin in the cursor; a NULL there comes back as null.
        return cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
    }    

    /** @inheritdoc */
    @Override
    public Channels readEntity(Cursor cursor, int offset) {
        // Every column is checked with isNull first, so a NULL column becomes a null field rather
        // than whatever getFloat, getLong or getString returns for NULL.
        Channels entity = new Channels( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // channelId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // channelName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // provider
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // platform
            cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4), // adsPerFile
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // lastUpdateTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // _id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Channels entity, int offset) {
        entity.setChannelId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setChannelName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setProvider(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPlatform(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAdsPerFile(cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4));
        entity.setLastUpdateTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.set_id(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Channels entity, long rowId) {
        // The rowid SQLite assigns is ignored because the key is the caller-supplied _id text, so
        // the entity's own _id is returned unchanged.
        return entity.get_id();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Channels entity) {
        if(entity != null) {
            return entity.get_id();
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
