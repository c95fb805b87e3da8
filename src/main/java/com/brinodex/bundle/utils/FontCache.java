package com.brinodex.bundle.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Keeps each typeface loaded from the assets, so a font file is read once and shared by every view
 * that uses it. The name is the font's path in the assets (as in the openSans_* strings).
 */
public class FontCache {

    private static final HashMap<String, Typeface> fontCache = new HashMap<String, Typeface>();

    private FontCache() {

    }

    /**
     * Returns null when the font cannot be loaded; callers then keep the view's typeface.
     */
    public static Typeface get(String name, Context context) {
        Typeface typeface = fontCache.get(name);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), name);
            } catch (Exception e) {
                Logger.d(FontCache.class.getSimpleName(), "Font not loaded : " + name);
                return null;
            }
            fontCache.put(name, typeface);
        }
        return typeface;
    }

    public static void clearCache() {
        fontCache.clear();
    }
}
