package com.brinodex.bundle.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brinodex.bundle.global.BTTApplication;

/**
 * Remembers which tool tips have been shown and dismissed. Kept in its own preferences file, so
 * clearing the account preferences on logout does not bring the tool tips back.
 */
public class ToolTipPrefManager {

    private static final String PREFS_NAME = "tool_tip_prefs";
    private static final String SEARCH_TOOL_TIP = "searchToolTip";
    private static final String SEARCH_TAG_TOOL_TIP = "searchTagToolTip";

    private static ToolTipPrefManager toolTipPrefManager;
    private final SharedPreferences sharedPreferences;

    private ToolTipPrefManager(Context context) {
        sharedPreferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized ToolTipPrefManager getInstance(Context context) {
        if (toolTipPrefManager == null) {
            toolTipPrefManager = new ToolTipPrefManager(context);
        }
        return toolTipPrefManager;
    }

    public boolean readPreference(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public void writePreference(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    /**
     * True once the search tool tip has been dismissed.
     */
    public static boolean getSearchToolTip() {
        return getInstance(BTTApplication.getAppContext()).readPreference(SEARCH_TOOL_TIP, false);
    }

    public static void setSearchToolTip() {
        getInstance(BTTApplication.getAppContext()).writePreference(SEARCH_TOOL_TIP, true);
    }

    public static void setSearchTagToolTip() {
        getInstance(BTTApplication.getAppContext()).writePreference(SEARCH_TAG_TOOL_TIP, true);
    }
}
