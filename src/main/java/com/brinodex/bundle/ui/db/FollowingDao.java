/*
 * Maps Following objects to the FOLLOWING SQLite table for greenDAO's AbstractDao, keyed by the
 * text HASH_ID. createTable and dropTable build and remove the table. bindValues writes an entity
 * into an insert or update statement, and readKey and the two readEntity methods rebuild keys or
 * objects from a cursor row. All of them depend on one column order: each Property's ordinal is
 * its column's position in CREATE TABLE, its bind index is the ordinal plus one, and its cursor
 * index is offset plus the ordinal. Changing a column means changing that order in every method
 * together.
 */
package com.brinodex.bundle.ui.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table FOLLOWING.
*/
public class FollowingDao extends AbstractDao<Following, String> {

    /**
     * Must match the quoted name in the CREATE and DROP statements below, so the two change
     * together.
     */
    public static final String TABLENAME = "FOLLOWING";

    /**
     * Properties of entity Following.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * HashId is the only property flagged as primary key (fourth argument true), and its
         * ordinal 0 is why readKey reads offset + 0.
         */
        public final static Property HashId = new Property(0, String.class, "hashId", true, "HASH_ID");
        public final static Property Author = new Property(1, String.class, "author", false, "AUTHOR");
        public final static Property Description = new Property(2, String.class, "description", false, "DESCRIPTION");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Tags = new Property(4, String.class, "tags", false, "TAGS");
        public final static Property CoverImgUrl = new Property(5, String.class, "coverImgUrl", false, "COVER_IMG_URL");
        public final static Property BgImgUrl = new Property(6, String.class, "bgImgUrl", false, "BG_IMG_URL");
        /**
         * Published is a Long kept in an INTEGER column. IsRead, ordinal 10, is a Boolean that the
         * table also keeps as INTEGER, written as 1 or 0.
         */
        public final static Property Published = new Property(7, Long.class, "published", false, "PUBLISHED");
        public final static Property Sunrise = new Property(8, String.class, "sunrise", false, "SUNRISE");
        public final static Property Sunset = new Property(9, String.class, "sunset", false, "SUNSET");
        public final static Property IsRead = new Property(10, Boolean.class, "isRead", false, "IS_READ");
        public final static Property ArtistId = new Property(11, String.class, "artistId", false, "ARTIST_ID");
        /**
         * Plays is an Integer here, while the RECENT_ARTICLE table stores a column of the same
         * name as TEXT.
         */
        public final static Property Plays = new Property(12, Integer.class, "plays", false, "PLAYS");
    };

    public FollowingDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the session to AbstractDao; this class keeps no copy of it itself.
     */
    public FollowingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the SQL reads CREATE TABLE IF NOT EXISTS "FOLLOWING" (...), so
        // calling it on a database that already has the table does nothing. With false, a second
        // call makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // HASH_ID is TEXT PRIMARY KEY NOT NULL, so inserting a Following whose hashId is null
        // fails: bindValues leaves that parameter unbound, and an unbound parameter is NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"FOLLOWING\" (" + //
                "\"HASH_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: hashId
                "\"AUTHOR\" TEXT," + // 1: author
                "\"DESCRIPTION\" TEXT," + // 2: description
                "\"TITLE\" TEXT," + // 3: title
                "\"TAGS\" TEXT," + // 4: tags
                "\"COVER_IMG_URL\" TEXT," + // 5: coverImgUrl
                "\"BG_IMG_URL\" TEXT," + // 6: bgImgUrl
                "\"PUBLISHED\" INTEGER," + // 7: published
                "\"SUNRISE\" TEXT," + // 8: sunrise
                "\"SUNSET\" TEXT," + // 9: sunset
                "\"IS_READ\" INTEGER," + // 10: isRead
                "\"ARTIST_ID\" TEXT," + // 11: artistId
                "\"PLAYS\" INTEGER);"); // 12: plays
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw; with true
        // the statement does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FOLLOWING\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Following entity) {
        // Sets every parameter to NULL first, so a null field stays NULL rather than keeping a
        // value bound for an earlier entity if the statement is reused.
        stmt.clearBindings();
 
        // Bind indices are 1-based: hashId, ordinal 0, goes to parameter 1, and so on up to plays,
        // ordinal 12, at parameter 13.
        String hashId = entity.getHashId();
        if (hashId != null) {
            stmt.bindString(1, hashId);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(2, author);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(3, description);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(5, tags);
        }
 
        String coverImgUrl = entity.getCoverImgUrl();
        if (coverImgUrl != null) {
            stmt.bindString(6, coverImgUrl);
        }
 
        String bgImgUrl = entity.getBgImgUrl();
        if (bgImgUrl != null) {
            stmt.bindString(7, bgImgUrl);
        }
 
        // Checking for null before bindLong keeps a null Long from being unboxed and throwing.
        Long published = entity.getPublished();
        if (published != null) {
            stmt.bindLong(8, published);
        }
 
        String sunrise = entity.getSunrise();
        if (sunrise != null) {
            stmt.bindString(9, sunrise);
        }
 
        String sunset = entity.getSunset();
        if (sunset != null) {
            stmt.bindString(10, sunset);
        }
 
        Boolean isRead = entity.getIsRead();
        if (isRead != null) {
            // true is stored as 1 and false as 0. A null isRead leaves the column NULL, so the
            // value has three states.
            stmt.bindLong(11, isRead ? 1l : 0l);
        }
 
        String artistId = entity.getArtistId();
        if (artistId != null) {
            stmt.bindString(12, artistId);
        }
 
        Integer plays = entity.getPlays();
        if (plays != null) {
            stmt.bindLong(13, plays);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column, at offset + 0. A NULL there gives a null key, though the
        // NOT NULL rule keeps stored rows from having one.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Following readEntity(Cursor cursor, int offset) {
        // Builds a new object by passing the column values by position in column order, so
        // reordering columns means reordering these arguments.
        Following entity = new Following( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // hashId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // author
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // description
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // tags
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // coverImgUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // bgImgUrl
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // published
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // sunrise
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // sunset
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // isRead
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // artistId
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12) // plays
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Following entity, int offset) {
        // Refills an existing object in place using the same offsets as the constructor path, so
        // both readers must change together.
        entity.setHashId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAuthor(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDescription(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTags(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCoverImgUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBgImgUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPublished(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setSunrise(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSunset(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // Any non-zero stored value reads as true, for example 1 or 2; 0 reads as false and NULL
        // stays null.
        entity.setIsRead(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setArtistId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPlays(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Following entity, long rowId) {
        // The key is the text HASH_ID the entity already holds, so the SQLite rowId from the
        // insert is ignored and the entity is left unchanged.
        return entity.getHashId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Following entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getHashId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that Following objects can be changed after they are
        // built.
        return true;
    }

}
