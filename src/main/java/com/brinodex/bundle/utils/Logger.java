package com.brinodex.bundle.utils;

import android.util.Log;

import com.brinodex.bundle.global.AppConstants;

/**
 * Thin wrapper over android.util.Log that writes only while AppConstants.DEBUG is on. Messages may
 * be null (callers log values that can be missing); they are written as the text "null".
 */
public class Logger {

    private Logger() {

    }

    public static void d(String tag, String message) {
        if (AppConstants.DEBUG) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void i(String tag, String message) {
        if (AppConstants.DEBUG) {
            Log.i(tag, String.valueOf(message));
        }
    }
}
