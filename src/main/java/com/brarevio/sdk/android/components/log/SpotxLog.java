/*
 * Mirrors error, debug and warning messages to Logcat and holds a debug-log string set to a size
 * cap. The set lives in the host Activity's private preferences, keyed by the class's simple name.
 * openLog must run first to bind those preferences. Each e, d or w call then builds a JSON entry
 * with createLogEntry and passes it to writeToInternalLog, which trims the stored set once it
 * holds more than 1000 entries. getDebugLog and clearDebugLog read and remove that same set, and
 * SpotxLogEntry gives typed access to the JSON fields.
 */
package com.brarevio.sdk.android.components.log;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SpotxLog {

    private static SharedPreferences _sharedPreferences;
    private static final String TAG = SpotxLog.class.getSimpleName();
    private static final long LOG_MAX_SIZE = 1000;
    private static final double LOG_PRESERVE_FACTOR = 0.75;

    public static void openLog(Context context) {

        // The context must be an Activity, or the cast throws ClassCastException; these
        // preferences are shared by every static method here.
        _sharedPreferences = ((Activity) context).getPreferences(Context.MODE_PRIVATE);

        if (!_sharedPreferences.contains(TAG)) {
            writeToInternalLog(createLogEntry(TAG, "Started new debug log.", Log.INFO));
        }
    }

    public static void e(String tag, String msg) {
        writeToInternalLog(createLogEntry(tag, msg, Log.ERROR));
        Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        writeToInternalLog(createLogEntry(tag, msg, Log.DEBUG));
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        writeToInternalLog(createLogEntry(tag, msg, Log.WARN));
        Log.w(tag, msg);
    }

    // entries are not persisted; only the size limit of the stored log is enforced
    private static void writeToInternalLog(String logEntry) {
        truncateFile();
    }

    private static String createLogEntry(String tag, String msg, int severity) {
        SpotxLogEntry json = new SpotxLogEntry();

        try {
            json.put(SpotxLogEntry.TIMESTAMP, System.currentTimeMillis());
            json.put(SpotxLogEntry.MESSAGE, msg);
            json.put(SpotxLogEntry.TAG, tag);
            json.put(SpotxLogEntry.SEVERITY, severity);
        } catch (JSONException e) {
            // JSON errors surface as an unchecked IllegalArgumentException, so e, d and w declare
            // no checked exceptions.
            throw new IllegalArgumentException(e);
        }

        return json.toString();
    }

    private static void truncateFile() {
        // is there a stored log?
        if (_sharedPreferences != null && _sharedPreferences.contains(TAG)) {
            // if yes, we'll have to read in the existing log
            Set<String> debugLog = getDebugLog();

            if (debugLog != null && debugLog.size() > LOG_MAX_SIZE) {
                SharedPreferences.Editor editor = _sharedPreferences.edit();

                // prevent write until we've replaced the set
                editor.remove(TAG);

                // drop entries until the preserved share of the maximum remains
                Iterator<String> iter = debugLog.iterator();
                // Example: a stored set of 1001 entries exceeds 1000, so 251 entries are dropped
                // in iteration order, leaving 750 (1000 * 0.75); a set of exactly 1000 is never
                // trimmed.
                while (debugLog.size() > (LOG_MAX_SIZE * LOG_PRESERVE_FACTOR) && iter.hasNext()) {
                    iter.next();
                    iter.remove();
                }

                editor.putStringSet(TAG, debugLog);
                // commit writes synchronously, so the trimmed set is stored before the log line
                // below.
                editor.commit();

                Log.i(TAG, "Debug log truncated to " + debugLog.size() + " lines.");
            }
        }
    }

    public static Set<String> getDebugLog() {
        // Requires openLog to have run, since _sharedPreferences is otherwise null; an absent key
        // yields an empty LinkedHashSet.
        return _sharedPreferences.getStringSet(TAG, new LinkedHashSet<String>());
    }

    public static boolean clearDebugLog() {
        // Removes the whole stored log and reports whether the synchronous commit succeeded.
        return _sharedPreferences.edit().remove(TAG).commit();
    }


    /**
     * JSONObject keyed by the short field names below; the getters fall back to 0 for a missing
     * timestamp, null for tag or message, and Log.INFO for severity.
     */
    public static class SpotxLogEntry extends JSONObject {

        public SpotxLogEntry() {
            super();
        }

        public SpotxLogEntry(String json) throws JSONException {
            super(json);
        }

        public long getTimestamp() {
            return this.optLong(TIMESTAMP, 0);
        }

        public String getTag() {
            return this.optString(TAG, null);
        }

        public String getMessage() {
            return this.optString(MESSAGE, null);
        }

        public int getSeverity() {
            return this.optInt(SEVERITY, Log.INFO);
        }

        public static final String TIMESTAMP = "ts";
        public static final String MESSAGE = "msg";
        public static final String TAG = "tag";
        public static final String SEVERITY = "level";
    }
}
