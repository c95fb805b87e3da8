/*
 * Maps SocialLinks objects to the SOCIAL_LINKS table, keyed by the text ID, and answers the lookup
 * of all links with a given HASH_ID. Binding and reading follow the usual column order: ordinal is
 * position, bind index is ordinal plus one, and cursor index is offset plus ordinal. The lookup
 * method builds its query once and keeps it in a field. Each call then gets a thread-local copy
 * with the hashId filled in.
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
 * DAO for table SOCIAL_LINKS.
*/
public class SocialLinksDao extends AbstractDao<SocialLinks, String> {

    public static final String TABLENAME = "SOCIAL_LINKS";

    /**
     * Properties of entity SocialLinks.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        /**
         * The hashId of the bundle the link belongs to; Bundles.getSocialLinkBundle selects by it.
         */
        public final static Property HashId = new Property(3, String.class, "hashId", false, "HASH_ID");
    };

    /**
     * Null until _queryBundles_SocialLinkBundle first builds it, then reused for every later call.
     */
    private Query<SocialLinks> bundles_SocialLinkBundleQuery;

    public SocialLinksDao(DaoConfig config) {
        super(config);
    }
    
    public SocialLinksDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is TEXT PRIMARY KEY NOT NULL, so a link with a null id cannot be inserted. HASH_ID
        // has no index or constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"SOCIAL_LINKS\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"URL\" TEXT," + // 2: url
                "\"HASH_ID\" TEXT);"); // 3: hashId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SOCIAL_LINKS\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SocialLinks entity) {
        // Clearing first keeps a null field NULL rather than holding a value from a previous bind.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
 
        String hashId = entity.getHashId();
        if (hashId != null) {
            stmt.bindString(4, hashId);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column, ID, read at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SocialLinks readEntity(Cursor cursor, int offset) {
        SocialLinks entity = new SocialLinks( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // hashId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SocialLinks entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHashId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(SocialLinks entity, long rowId) {
        // The text ID is the key, so SQLite's rowId is ignored and the entity is left unchanged.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(SocialLinks entity) {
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
    
    /** Internal query to resolve the "socialLinkBundle" to-many relationship of Bundles. */
    public List<SocialLinks> _queryBundles_SocialLinkBundle(String hashId) {
        // Locking on the DAO lets only one thread build the query; otherwise two threads could
        // both see null and each build one.
        synchronized (this) {
            if (bundles_SocialLinkBundleQuery == null) {
                QueryBuilder<SocialLinks> queryBuilder = queryBuilder();
                // eq(null) only places a parameter slot for HASH_ID; each call sets the real value
                // at index 0.
                queryBuilder.where(Properties.HashId.eq(null));
                bundles_SocialLinkBundleQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting the parameter here
        // does not change a query another thread is running.
        Query<SocialLinks> query = bundles_SocialLinkBundleQuery.forCurrentThread();
        query.setParameter(0, hashId);
        // Runs the query and returns every link whose HASH_ID equals the given value; a hashId
        // with no links gives an empty list.
        return query.list();
    }

}
