/*
 * Stores beacons in a SQLite table and fires them one at a time, oldest first. saveBeacon inserts
 * a row keyed by Beacon.generateId, so a repeated method, URL and body is not stored twice.
 * fireNextSavedBeacon prunes rows older than an hour, checks connectivity and starts a
 * BeaconFireTask for the oldest row. The BeaconResponseHandler callbacks then delete that row and
 * call fireNextSavedBeacon again. The chain ends when the table is empty, a delete removes
 * nothing, or the device is offline. _currentTask, guarded by this instance's lock, allows one
 * task in flight.
 */
package com.brarevio.sdk.android.components.network.beacons;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.brarevio.sdk.android.components.log.SpotxLog;
import com.brarevio.sdk.android.components.sqlite.DbContract;
import com.brarevio.sdk.android.utils.info.DeviceInfo;

import java.util.Arrays;

import org.json.JSONObject;

public class Beaconizer {

    private static final String  LOGTAG = Beaconizer.class.getSimpleName();
    /**
     * 60 * 60 * 1000 = 3,600,000 ms; removeExpiredBeacons deletes rows older than this.
     */
    public static final int TIME_LIMIT_MILLIS = 60 * 60 * 1000;  // 1 hour in milliseconds

    private DbContract.DbHelper _dbHelper;
    private SQLiteDatabase _readDb;
    private SQLiteDatabase _writeDb;
    /**
     * Non-null while a task is in flight; only the handler callbacks reset it, which lets the next
     * fireNextSavedBeacon call start a task.
     */
    private BeaconFireTask _currentTask;
    private BeaconResponseHandler _beaconResponseHandler;
    private DeviceInfo _deviceInfo;

    public Beaconizer(Context context) {
        _dbHelper = new DbContract.DbHelper(context);
        _deviceInfo = new DeviceInfo(context);
    }

    /**
     * The readable and writable databases are opened lazily on first use and reused for the
     * Beaconizer's lifetime.
     */
    private SQLiteDatabase getReadableDb() {
        if (_readDb == null) {
            _readDb = _dbHelper.getReadableDatabase();
        }

        return _readDb;
    }

    private SQLiteDatabase getWritableDb() { 
        if (_writeDb == null) {
            _writeDb = _dbHelper.getWritableDatabase();
        }
        return _writeDb;
    }
    
    private static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public long saveBeacon(String method, String url, JSONObject data) {
        SQLiteDatabase db = getWritableDb();

        // --------------------------------
        // Create content values
        // --------------------------------
        ContentValues values = new ContentValues();
        // This id must match the one a Beacon built from this row computes; getNextBeacon reads
        // data back as the same toString text or as null, and both calls concatenate null as the
        // text null.
        int id = Beacon.generateId(method, url, data != null ? data.toString() : null);

        values.put("_id", id);
        values.put("method", method);
        values.put("url", url);
        // ts orders the queue in getNextBeacon and dates the row for removeExpiredBeacons.
        values.put("ts", System.currentTimeMillis());

        if (data != null) {
            values.put("data", data.toString());
        }

        long newRowId = -1;
        // --------------------------------
        // Save beacon to database
        // --------------------------------
        try {
            // SQLiteDatabase.insert reports errors, a clashing _id among them, by returning -1, so
            // a duplicate beacon also yields -1.
            newRowId = db.insert("beacon", null, values);
        } catch (SQLiteConstraintException e) {
            Log.i(LOGTAG, "Beacon already present and up to date: " + url);
        }

        if (newRowId == -1) {
            Log.d(LOGTAG, "Beacon save failed for id:" + id);
        } else {
            Log.d(LOGTAG, "Beacon saved with row id: " + newRowId);
        }

        return newRowId;
    }

    public boolean doBeaconsExist() {
        boolean anyBeacons = false;
        SQLiteDatabase db = getReadableDb();
        Cursor cur = db.rawQuery("SELECT COUNT(*) FROM beacon", null);
        if (cur != null) {
            // COUNT(*) yields exactly one row, so moveToFirst needs no check.
            cur.moveToFirst();
            if (cur.getInt(0) != 0) {
                anyBeacons = true;
            }
            cur.close();
        }
        return anyBeacons;
    }

    public Beacon getNextBeacon() {
        SQLiteDatabase db = getReadableDb();

        // --------------------------------
        // Query saved beacons
        // --------------------------------
        String[] projection = {
            "method",
            "url",
            "data"
        };

        Cursor cursor = db.query(
            "beacon",
            projection,
            null,
            null,
            null,
            null,
            "ts ASC",
            "1"
        );

        Beacon beacon = null;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // Columns arrive in projection order: method, url, data; the retry count 1 gives each
            // firing up to two attempts.
            beacon = new Beacon(
                    cursor.getString(0),
                    cursor.getString(1),
                    cursor.getString(2),
                    1);
        }
        if (cursor != null) {
            cursor.close();
        }
        return beacon;
    }

    public void removeExpiredBeacons() {
        SQLiteDatabase db = getWritableDb();
        long now = currentTimeMillis();
        // Example: a row with ts 1,000,000 is deleted once now exceeds 4,600,000; at exactly
        // 4,600,000 it stays.
        db.execSQL("DELETE FROM beacon" +
            " WHERE " + now + " > (ts + " + TIME_LIMIT_MILLIS + ")");
    }

    public int removeBeaconsById(int[] beaconIds) {
        SQLiteDatabase db = getWritableDb();
        String whereClause = "_id LIKE ?";
        // Example: {42} prints as [42], splitting on the brackets gives an empty string and 42,
        // and that second piece split on comma-space gives the argument 42; an empty array throws
        // ArrayIndexOutOfBoundsException.
        String[] whereArgs = Arrays.toString(beaconIds).split("[\\[\\]]")[1].split(", ");
        // Returns the number of deleted rows, which the handler treats as success when above zero.
        return db.delete("beacon", whereClause, whereArgs);
    }

    public synchronized void fireNextSavedBeacon() {
        if (_beaconResponseHandler == null) {
            _beaconResponseHandler = new BeaconResponseHandler();
        }

        // Expired rows are pruned before choosing, so a beacon older than the limit is not fired.
        removeExpiredBeacons();
        _deviceInfo.refreshConnectionState();
        // only do this if an existing beacon task is not already running and we're connected to the internet
        if (_deviceInfo.isConnectedToInternet() && _currentTask == null) {
            Beacon nextBeacon = getNextBeacon();
            if (nextBeacon != null) {
                _currentTask = new BeaconFireTask();
                _currentTask.delegate = _beaconResponseHandler;
                _currentTask.execute(nextBeacon);
            }
        }
    }

    /**
     * Its callbacks run on the BeaconFireTask's background thread, since fireBeaconHttp calls them
     * from doInBackground.
     */
    private class BeaconResponseHandler implements BeaconFireResponse {

        private final String LOGTAG = BeaconResponseHandler.class.getSimpleName();
    
        @Override
        public void beaconFireTaskFinished(String response) {
        }

        @Override
        public void beaconFiredSuccess(int beaconId, String url) {
            SpotxLog.d(LOGTAG, "Beacon Success!: " + url);
            int beaconsRemoved = deleteBeacon(beaconId);
            synchronized (Beaconizer.this) {
                // Cleared before chaining because fireNextSavedBeacon starts a task only while
                // _currentTask is null.
                _currentTask = null;
            }
            if (beaconsRemoved > 0) {
                fireNextSavedBeacon();
            } else {
                // beacon delete failure; terminate beacon processing
                Log.d(LOGTAG, "Beacon delete failed: [" + beaconId + "] " + url +
                    "; stopping beacon chain.");
            }
        }

        @Override
        public void beaconFiredFailed(int beaconId, String url) {
            SpotxLog.d(LOGTAG, "Beacon FAILED: [" + beaconId + "] " + url);
            // check for network connection
            _deviceInfo.refreshConnectionState();
            if (_deviceInfo.isConnectedToInternet()) {
                // this should prevent permanent storage of bad beacons
                int beaconsRemoved = deleteBeacon(beaconId);
                // Cleared after the delete, as in beaconFiredSuccess.
                synchronized (Beaconizer.this) {
                    _currentTask = null;
                }
                if (beaconsRemoved > 0) {
                    fireNextSavedBeacon();
                } else {
                    Log.wtf(LOGTAG, "Beacon delete failed: [" + beaconId + "] " + url +
                        "; stopping beacon chain.");
                }
            } else {
                // The chain stops here; the row is fired again only by a later fireNextSavedBeacon
                // call, which rechecks connectivity.
                _currentTask = null;
                // just leave it in the queue to try again
                SpotxLog.d(LOGTAG, "Network failure while firing beacon: [" + beaconId + "] " + url +
                    "; stopping beacon chain.");
            }
        }

        private int deleteBeacon(int id) {
            return removeBeaconsById(new int[] {id});
        }
    }
}
