package com.brarevio.internal.util;

import android.util.Log;

/**
 * The SDK's log helper, over android.util.Log. A null message is logged as "null": the platform
 * Log throws on a null message, and callers pass values such as an exception's getMessage().
 */
public final class SPXLog {
    private SPXLog() {
    }

    public static void v(String tag, String message) {
        Log.v(tag, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void d(String tag, String message, Throwable tr) {
        Log.d(tag, String.valueOf(message), tr);
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void w(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
