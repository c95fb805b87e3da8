/*
 * Maps Articles entities to and from the ARTICLES SQLite table for greenDAO's AbstractDao, keyed
 * by the string ARTICLE_ID. Each field's Properties ordinal is the column's position in the CREATE
 * statement, its cursor index (offset + ordinal) when reading, and one less than its bind index
 * when writing, so all of these must change together. Writing goes through bindValues into a
 * reused prepared statement. Reading builds a new entity or refills an existing one from a cursor
 * row, and attachEntity then hands the entity the DAO's session. The bundle-articles lookup
 * selects articles by HASH_ID through one lazily built query that all callers share.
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
 * DAO for table ARTICLES.
 */
public class ArticlesDao extends AbstractDao<Articles, String> {

    public static final String TABLENAME = "ARTICLES";

    /**
     * Properties of entity Articles.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag marks the primary key. As an example of the ordinal rule,
         * Size is ordinal 6, is bound at index 7 and is read at offset + 6.
         */
        public final static Property ArticleId = new Property(0, String.class, "articleId", true, "ARTICLE_ID");
        public final static Property Filename = new Property(1, String.class, "filename", false, "FILENAME");
        public final static Property Transcoded = new Property(2, String.class, "transcoded", false, "TRANSCODED");
        public final static Property Path = new Property(3, String.class, "path", false, "PATH");
        public final static Property Raw = new Property(4, String.class, "raw", false, "RAW");
        public final static Property Progress = new Property(5, String.class, "progress", false, "PROGRESS");
        /**
         * Long properties such as size and the timestamps are stored in INTEGER columns.
         */
        public final static Property Size = new Property(6, Long.class, "size", false, "SIZE");
        public final static Property Mimetype = new Property(7, String.class, "mimetype", false, "MIMETYPE");
        public final static Property CreatedTimestamp = new Property(8, Long.class, "createdTimestamp", false, "CREATED_TIMESTAMP");
        /**
         * Boolean properties are stored as INTEGER 1 or 0, or NULL when unset.
         */
        public final static Property IsLiked = new Property(9, Boolean.class, "isLiked", false, "IS_LIKED");
        public final static Property IsRecent = new Property(10, Boolean.class, "isRecent", false, "IS_RECENT");
        public final static Property IsVideo = new Property(11, Boolean.class, "isVideo", false, "IS_VIDEO");
        public final static Property RecentTimeStamp = new Property(12, Long.class, "recentTimeStamp", false, "RECENT_TIME_STAMP");
        public final static Property Views = new Property(13, Integer.class, "views", false, "VIEWS");
        /**
         * A plain TEXT column separate from ARTICLE_ID; it is not a key in this table.
         */
        public final static Property Id = new Property(14, String.class, "id", false, "ID");
        public final static Property Thumbnail = new Property(15, String.class, "thumbnail", false, "THUMBNAIL");
        public final static Property Plays = new Property(16, Integer.class, "plays", false, "PLAYS");
        /**
         * HASH_ID is the only non-key column declared NOT NULL, and it is the column the
         * bundle-articles query filters on.
         */
        public final static Property HashId = new Property(17, String.class, "hashId", false, "HASH_ID");
    }

    /**
     * Set only by the two-argument constructor; with the config-only constructor it stays null,
     * and attachEntity then passes null to entities.
     */
    private DaoSession daoSession;

    /**
     * Built on the first bundle-articles lookup and reused afterwards; creation is guarded by this
     * DAO's monitor.
     */
    private Query<Articles> bundles_BundleArticlesQuery;

    public ArticlesDao(DaoConfig config) {
        super(config);
    }

    public ArticlesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, creating an existing table is a no-op instead of an error, so the
        // call can repeat safely.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ARTICLES\" (" +
                "\"ARTICLE_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: articleId
                "\"FILENAME\" TEXT," + // 1: filename
                "\"TRANSCODED\" TEXT," + // 2: transcoded
                "\"PATH\" TEXT," + // 3: path
                "\"RAW\" TEXT," + // 4: raw
                "\"PROGRESS\" TEXT," + // 5: progress
                "\"SIZE\" INTEGER," + // 6: size
                "\"MIMETYPE\" TEXT," + // 7: mimetype
                "\"CREATED_TIMESTAMP\" INTEGER," + // 8: createdTimestamp
                "\"IS_LIKED\" INTEGER," + // 9: isLiked
                "\"IS_RECENT\" INTEGER," + // 10: isRecent
                "\"IS_VIDEO\" INTEGER," + // 11: isVideo
                "\"RECENT_TIME_STAMP\" INTEGER," + // 12: recentTimeStamp
                "\"VIEWS\" INTEGER," + // 13: views
                "\"ID\" TEXT," + // 14: id
                "\"THUMBNAIL\" TEXT," + // 15: thumbnail
                "\"PLAYS\" INTEGER," + // 16: plays
                "\"HASH_ID\" TEXT NOT NULL );"); // 17: hashId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ARTICLES\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, Articles entity) {
        // The statement is reused across entities, so bindings are cleared first; a null field
        // then binds as SQL NULL rather than keeping the previous entity's value.
        stmt.clearBindings();

        String articleId = entity.getArticleId();
        if (articleId != null) {
            stmt.bindString(1, articleId);
        }

        String filename = entity.getFilename();
        if (filename != null) {
            stmt.bindString(2, filename);
        }

        String transcoded = entity.getTranscoded();
        if (transcoded != null) {
            stmt.bindString(3, transcoded);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(4, path);
        }

        String raw = entity.getRaw();
        if (raw != null) {
            stmt.bindString(5, raw);
        }

        String progress = entity.getProgress();
        if (progress != null) {
            stmt.bindString(6, progress);
        }

        Long size = entity.getSize();
        if (size != null) {
            stmt.bindLong(7, size);
        }

        String mimetype = entity.getMimetype();
        if (mimetype != null) {
            stmt.bindString(8, mimetype);
        }

        Long createdTimestamp = entity.getCreatedTimestamp();
        if (createdTimestamp != null) {
            stmt.bindLong(9, createdTimestamp);
        }

        Boolean isLiked = entity.getIsLiked();
        if (isLiked != null) {
            // true binds 1 and false binds 0, matching the non-zero test used when reading.
            stmt.bindLong(10, isLiked ? 1l : 0l);
        }

        Boolean isRecent = entity.getIsRecent();
        if (isRecent != null) {
            stmt.bindLong(11, isRecent ? 1l : 0l);
        }

        Boolean isVideo = entity.getIsVideo();
        if (isVideo != null) {
            stmt.bindLong(12, isVideo ? 1l : 0l);
        }

        Long recentTimeStamp = entity.getRecentTimeStamp();
        if (recentTimeStamp != null) {
            stmt.bindLong(13, recentTimeStamp);
        }

        Integer views = entity.getViews();
        if (views != null) {
            // Integer counts are widened to long for binding.
            stmt.bindLong(14, views);
        }

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(15, id);
        }

        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(16, thumbnail);
        }

        Integer plays = entity.getPlays();
        if (plays != null) {
            stmt.bindLong(17, plays);
        }
        // Bound without a null check, so hashId must be set: bindString rejects null, and the
        // column is NOT NULL.
        stmt.bindString(18, entity.getHashId());
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(Articles entity) {
        super.attachEntity(entity);
        // Runs after the base attach, so every entity this DAO attaches receives the DAO's
        // session.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is added to every index, so the same mapping works when the entity's columns
        // don't start at cursor column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Articles readEntity(Cursor cursor, int offset) {
        // Each nullable column is tested with isNull first, so an empty column becomes null rather
        // than a number or empty value.
        Articles entity = new Articles( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // articleId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // filename
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // transcoded
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // path
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // raw
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // progress
                cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // size
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // mimetype
                cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // createdTimestamp
                cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // isLiked
                cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // isRecent
                cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // isVideo
                cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // recentTimeStamp
                cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // views
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // id
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // thumbnail
                cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // plays
                cursor.getString(offset + 17) // hashId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Articles entity, int offset) {
        // Refills an existing instance in place, using the same column mapping as the constructor
        // form above.
        entity.setArticleId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setFilename(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTranscoded(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRaw(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setProgress(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSize(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setMimetype(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCreatedTimestamp(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        // A stored 1 or any other non-zero value reads back as true, 0 as false, and NULL as null.
        entity.setIsLiked(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setIsRecent(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setIsVideo(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setRecentTimeStamp(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setViews(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setId(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setThumbnail(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setPlays(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        // hashId is read without an isNull check, relying on the NOT NULL column.
        entity.setHashId(cursor.getString(offset + 17));
    }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Articles entity, long rowId) {
        // The key is the entity's own ARTICLE_ID string, so the SQLite rowId from the insert is
        // ignored.
        return entity.getArticleId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(Articles entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getArticleId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "bundleArticles" to-many relationship of Bundles. */
    public List<Articles> _queryBundles_BundleArticles(String hashId) {
        // Synchronizing on the DAO makes concurrent first calls build the shared query only once.
        synchronized (this) {
            if (bundles_BundleArticlesQuery == null) {
                QueryBuilder<Articles> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0; the real hashId is filled in on each
                // call below.
                queryBuilder.where(Properties.HashId.eq(null));
                bundles_BundleArticlesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting the parameter
        // doesn't race with other threads using the shared query.
        Query<Articles> query = bundles_BundleArticlesQuery.forCurrentThread();
        query.setParameter(0, hashId);
        // Returns every article whose HASH_ID equals the argument; for example, "b7" returns all
        // rows stored with HASH_ID "b7".
        return query.list();
    }

}
