/*
 * Maps Bundles objects to and from the BUNDLES table through greenDAO's AbstractDao, keyed by the
 * text HASH_ID column. bindValues writes sixteen fields into statement parameters 1 to 16. readKey
 * and the readEntity methods read them back from a cursor by position, and createTable and
 * dropTable manage the schema. This DAO also keeps the DaoSession and hands it to each Bundles
 * object the base class attaches, so it must be built with the two-argument constructor wherever
 * entities need that session.
 */
package com.brinodex.bundle.ui.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table BUNDLES.
*/
public class BundlesDao extends AbstractDao<Bundles, String> {

    public static final String TABLENAME = "BUNDLES";

    /**
     * Properties of entity Bundles.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The key is HASH_ID at ordinal 0. The separate Id property at ordinal 13 is an ordinary
         * nullable column and plays no part in getKey, readKey or updateKeyAfterInsert.
         */
        public final static Property HashId = new Property(0, String.class, "hashId", true, "HASH_ID");
        public final static Property Description = new Property(1, String.class, "description", false, "DESCRIPTION");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Author = new Property(3, String.class, "author", false, "AUTHOR");
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
        public final static Property CoverImgUrl = new Property(5, String.class, "coverImgUrl", false, "COVER_IMG_URL");
        public final static Property BgImgUrl = new Property(6, String.class, "bgImgUrl", false, "BG_IMG_URL");
        /**
         * The Long properties (createdTimeStamp, pageView, download, play) are stored as INTEGER,
         * bound with bindLong and read back with getLong, so full 64-bit values survive the round
         * trip.
         */
        public final static Property CreatedTimeStamp = new Property(7, Long.class, "createdTimeStamp", false, "CREATED_TIME_STAMP");
        /**
         * Stored in an INTEGER column as 1 or 0, the same as the Boolean columns of the other
         * DAOs.
         */
        public final static Property IsLiked = new Property(8, Boolean.class, "isLiked", false, "IS_LIKED");
        public final static Property Tags = new Property(9, String.class, "tags", false, "TAGS");
        public final static Property PageView = new Property(10, Long.class, "pageView", false, "PAGE_VIEW");
        public final static Property Download = new Property(11, Long.class, "download", false, "DOWNLOAD");
        public final static Property Play = new Property(12, Long.class, "play", false, "PLAY");
        public final static Property Id = new Property(13, String.class, "id", false, "ID");
        public final static Property Slug = new Property(14, String.class, "slug", false, "SLUG");
        /**
         * Shares its name with the key of the ARTISTS table, but createTable declares no foreign
         * key, so SQLite never checks a value here against that table.
         */
        public final static Property ArtistId = new Property(15, String.class, "artistId", false, "ARTIST_ID");
    };

    /**
     * Set only by the two-argument constructor; after the one-argument constructor it stays null,
     * and attachEntity then passes null on.
     */
    private DaoSession daoSession;

    public BundlesDao(DaoConfig config) {
        super(config);
    }
    
    public BundlesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the table is created only when missing, so a repeated call leaves
        // an existing BUNDLES table and its rows untouched.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here fixes the positions every other method uses: HASH_ID is column 0 and
        // ARTIST_ID is column 15. Only HASH_ID is NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"BUNDLES\" (" + //
                "\"HASH_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: hashId
                "\"DESCRIPTION\" TEXT," + // 1: description
                "\"TITLE\" TEXT," + // 2: title
                "\"AUTHOR\" TEXT," + // 3: author
                "\"TYPE\" TEXT," + // 4: type
                "\"COVER_IMG_URL\" TEXT," + // 5: coverImgUrl
                "\"BG_IMG_URL\" TEXT," + // 6: bgImgUrl
                "\"CREATED_TIME_STAMP\" INTEGER," + // 7: createdTimeStamp
                "\"IS_LIKED\" INTEGER," + // 8: isLiked
                "\"TAGS\" TEXT," + // 9: tags
                "\"PAGE_VIEW\" INTEGER," + // 10: pageView
                "\"DOWNLOAD\" INTEGER," + // 11: download
                "\"PLAY\" INTEGER," + // 12: play
                "\"ID\" TEXT," + // 13: id
                "\"SLUG\" TEXT," + // 14: slug
                "\"ARTIST_ID\" TEXT);"); // 15: artistId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw an SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BUNDLES\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Bundles entity) {
        // The statement may be reused from an earlier entity, so clearing first makes every null
        // field skipped below go to SQLite as NULL rather than as that entity's leftover value.
        stmt.clearBindings();
 
        String hashId = entity.getHashId();
        // If hashId is null, parameter 1 stays NULL and the insert fails the NOT NULL primary key,
        // so callers must set it first.
        if (hashId != null) {
            stmt.bindString(1, hashId);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(2, description);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(4, author);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }
 
        String coverImgUrl = entity.getCoverImgUrl();
        if (coverImgUrl != null) {
            stmt.bindString(6, coverImgUrl);
        }
 
        String bgImgUrl = entity.getBgImgUrl();
        if (bgImgUrl != null) {
            stmt.bindString(7, bgImgUrl);
        }
 
        Long createdTimeStamp = entity.getCreatedTimeStamp();
        if (createdTimeStamp != null) {
            // A Long binds directly as a 64-bit value; a timestamp of 1000 is stored as the
            // integer 1000.
            stmt.bindLong(8, createdTimeStamp);
        }
 
        Boolean isLiked = entity.getIsLiked();
        if (isLiked != null) {
            // Stored as 1 for true and 0 for false; readEntity reads it back with getShort and
            // treats any non-zero value as true.
            stmt.bindLong(9, isLiked ? 1l : 0l);
        }
 
        String tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(10, tags);
        }
 
        Long pageView = entity.getPageView();
        if (pageView != null) {
            stmt.bindLong(11, pageView);
        }
 
        Long download = entity.getDownload();
        if (download != null) {
            stmt.bindLong(12, download);
        }
 
        Long play = entity.getPlay();
        if (play != null) {
            stmt.bindLong(13, play);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(14, id);
        }
 
        String slug = entity.getSlug();
        if (slug != null) {
            stmt.bindString(15, slug);
        }
 
        // Some responses come without a user, so a bundle may be stored without its artist.
        String artistId = entity.getArtistId();
        if (artistId != null) {
            stmt.bindString(16, artistId);
        }
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(Bundles entity) {
        // Lets the base class do its own attaching first and then gives the entity this DAO's
        // session, which is null if the one-argument constructor was used.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads just the HASH_ID column at offset + 0, so the base class can find a cached entity
        // by key before building a new one.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Bundles readEntity(Cursor cursor, int offset) {
        // offset is the first cursor column of this entity. With offset 2, hashId comes from
        // column 2 and artistId from column 17. Each isNull check turns a NULL column into a null
        // field instead of 0 or false.
        Bundles entity = new Bundles( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // hashId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // description
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // author
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // coverImgUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // bgImgUrl
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // createdTimeStamp
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // isLiked
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // tags
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // pageView
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // download
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // play
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // id
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // slug
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // artistId
        );
        // The new object is returned unattached; attaching it and giving it the session is left to
        // the base class through attachEntity.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Bundles entity, int offset) {
        // Same mapping as the constructor form, but it overwrites the fields of an existing
        // object, so references already held to it see the reloaded row.
        entity.setHashId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDescription(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAuthor(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCoverImgUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBgImgUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCreatedTimeStamp(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setIsLiked(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setTags(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPageView(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setDownload(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setPlay(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setSlug(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setArtistId(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Bundles entity, long rowId) {
        // Ignores rowId because the key is the text HASH_ID, which the entity already carries
        // before insert.
        return entity.getHashId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Bundles entity) {
        // A null entity gives a null key instead of a NullPointerException.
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
