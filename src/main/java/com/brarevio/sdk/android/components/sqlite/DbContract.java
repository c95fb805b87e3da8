/*
 * Defines the schema of a single SQLite table, beacon, and the open helper that builds it. The
 * helper runs the create statement on first open. On any version change, up or down, it drops the
 * table and creates it again, so stored rows do not survive a change to DB_VERSION.
 */
package com.brarevio.sdk.android.components.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

/**
 * DbContract is Database Contract class to manage Database creation and create sub classes to
 * handle finer details in each table.
 */
public final class DbContract {

    /**
     * Class to manage version upgrade and db creation on get Writeable Database
     */
    public static class DbHelper extends SQLiteOpenHelper {
        public static final String DB_NAME = "spotx.db";
        public static final int DB_VERSION = 2;

        public DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(SQL_CREATE_ENTRIES);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // DROP TABLE IF EXISTS keeps this from failing when the table is missing. Every stored
            // row is discarded before onCreate rebuilds an empty table.
            db.execSQL(SQL_DELETE_ENTRIES);
            onCreate(db);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Without this override SQLiteOpenHelper throws when the stored version is higher than
            // DB_VERSION; routing to onUpgrade rebuilds the table instead.
            onUpgrade(db, oldVersion, newVersion);
        }
    }

    public DbContract() {
    }

    public static abstract class BeaconEntry implements BaseColumns {
        public static final String TABLE_NAME = "beacon";
        public static final String COL_NAME_DATA = "data";
        public static final String COL_NAME_METHOD = "method";
        public static final String COL_NAME_URL = "url";
        public static final String COL_NAME_TIMESTAMP = "ts";
    }

    /**
     * Declaring _ID as INTEGER PRIMARY KEY makes it an alias for SQLite's rowid, so inserts that
     * omit it get an id assigned.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + BeaconEntry.TABLE_NAME + " ("
                    + BeaconEntry._ID + " INTEGER PRIMARY KEY,"
                    + BeaconEntry.COL_NAME_METHOD + " TEXT,"
                    + BeaconEntry.COL_NAME_URL + " TEXT,"
                    + BeaconEntry.COL_NAME_DATA + " BLOB,"
                    + BeaconEntry.COL_NAME_TIMESTAMP + " INTEGER "
                    + ")";

    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + BeaconEntry.TABLE_NAME;
}
