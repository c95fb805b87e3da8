/*
 * Maps Artists objects to and from the ARTISTS table for greenDAO's AbstractDao, with the text
 * ARTIST_ID column as primary key. createTable and dropTable manage the schema. bindValues turns
 * an entity into statement parameters, and readKey and the two readEntity methods turn a cursor
 * row back into a key or an entity. The Properties ordinals, the column order in createTable, the
 * bind indexes and the cursor offsets must all describe the same order, because every step
 * addresses columns by position and not by name.
 */
package com.brinodex.bundle.ui.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table ARTISTS.
*/
public class ArtistsDao extends AbstractDao<Artists, String> {

    public static final String TABLENAME = "ARTISTS";

    /**
     * Properties of entity Artists.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 carries the primary-key flag. Each ordinal is the column's 0-based position in
         * createTable, and bindValues binds ordinal n at index n + 1 because SQLite parameters
         * start at 1.
         */
        public final static Property ArtistId = new Property(0, String.class, "artistId", true, "ARTIST_ID");
        public final static Property Bio = new Property(1, String.class, "bio", false, "BIO");
        public final static Property Email = new Property(2, String.class, "email", false, "EMAIL");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Photo = new Property(4, String.class, "photo", false, "PHOTO");
        public final static Property FollowsCount = new Property(5, Integer.class, "followsCount", false, "FOLLOWS_COUNT");
        public final static Property Followers = new Property(6, Integer.class, "followers", false, "FOLLOWERS");
        public final static Property Tags = new Property(7, String.class, "tags", false, "TAGS");
        /**
         * Declared Boolean but stored in an INTEGER column as 1 or 0.
         */
        public final static Property IsFollowed = new Property(8, Boolean.class, "isFollowed", false, "IS_FOLLOWED");
        public final static Property FollowerId = new Property(9, String.class, "followerId", false, "FOLLOWER_ID");
        public final static Property LeaderId = new Property(10, String.class, "leaderId", false, "LEADER_ID");
    };

    public ArtistsDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session goes only to the base class; nothing here keeps it or hands it to Artists
     * objects.
     */
    public ArtistsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "ARTISTS" (...), so
        // running it against a database that already has the table does nothing instead of raising
        // an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only ARTIST_ID is NOT NULL, so any other column may hold NULL, and the readers map that
        // back to a null field.
        db.execSQL("CREATE TABLE " + constraint + "\"ARTISTS\" (" + //
                "\"ARTIST_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: artistId
                "\"BIO\" TEXT," + // 1: bio
                "\"EMAIL\" TEXT," + // 2: email
                "\"NAME\" TEXT," + // 3: name
                "\"PHOTO\" TEXT," + // 4: photo
                "\"FOLLOWS_COUNT\" INTEGER," + // 5: followsCount
                "\"FOLLOWERS\" INTEGER," + // 6: followers
                "\"TAGS\" TEXT," + // 7: tags
                "\"IS_FOLLOWED\" INTEGER," + // 8: isFollowed
                "\"FOLLOWER_ID\" TEXT," + // 9: followerId
                "\"LEADER_ID\" TEXT);"); // 10: leaderId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is absent makes execSQL throw an SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ARTISTS\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Artists entity) {
        // The base class reuses a compiled statement across entities, so old bindings are cleared
        // first; a field skipped below because it is null then reaches SQLite as NULL rather than
        // as the previous entity's value.
        stmt.clearBindings();
 
        String artistId = entity.getArtistId();
        // A null artistId leaves parameter 1 as NULL, which the NOT NULL primary key rejects, so
        // the id must be set before insert.
        if (artistId != null) {
            stmt.bindString(1, artistId);
        }
 
        String bio = entity.getBio();
        if (bio != null) {
            stmt.bindString(2, bio);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(3, email);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String photo = entity.getPhoto();
        if (photo != null) {
            stmt.bindString(5, photo);
        }
 
        Integer followsCount = entity.getFollowsCount();
        if (followsCount != null) {
            stmt.bindLong(6, followsCount);
        }
 
        Integer followers = entity.getFollowers();
        if (followers != null) {
            stmt.bindLong(7, followers);
        }
 
        String tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(8, tags);
        }
 
        Boolean isFollowed = entity.getIsFollowed();
        if (isFollowed != null) {
            // True binds 1 and false binds 0; readEntity turns any non-zero value back into true.
            stmt.bindLong(9, isFollowed ? 1l : 0l);
        }
 
        String followerId = entity.getFollowerId();
        if (followerId != null) {
            stmt.bindString(10, followerId);
        }
 
        String leaderId = entity.getLeaderId();
        if (leaderId != null) {
            stmt.bindString(11, leaderId);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset + 0, so the base class can look an entity up by key
        // without building the whole object; a NULL column gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Artists readEntity(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, so with offset 3 artistId
        // comes from column 3 and leaderId from column 13. The isNull checks keep a NULL column as
        // a null field instead of letting getInt or getShort return 0.
        Artists entity = new Artists( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // artistId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bio
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // email
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // photo
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // followsCount
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // followers
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // tags
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // isFollowed
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // followerId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // leaderId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Artists entity, int offset) {
        // Uses the same column-to-field mapping as the constructor form but fills an existing
        // object in place, so anyone holding that object sees the reloaded values.
        entity.setArtistId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBio(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEmail(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPhoto(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFollowsCount(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setFollowers(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setTags(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIsFollowed(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setFollowerId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLeaderId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Artists entity, long rowId) {
        // Returns the entity's own text key and ignores rowId, since the key of this table is
        // ARTIST_ID and not SQLite's numeric row id.
        return entity.getArtistId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Artists entity) {
        // A null entity gives a null key rather than a NullPointerException.
        if(entity != null) {
            return entity.getArtistId();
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
