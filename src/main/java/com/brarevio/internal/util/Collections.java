package com.brarevio.internal.util;

import android.support.v4.util.ArrayMap;
import android.support.v4.util.ArraySet;

import java.util.Map;
import java.util.Set;

/**
 * Containers for the few entries a parsed ad holds. The array-backed map and set use less memory
 * than hash tables at that size. Their iteration order follows the keys' hash codes, not insertion.
 */
public final class Collections {
    private Collections() {
    }

    public static <K, V> Map<K, V> spaceOptimizedMap() {
        return new ArrayMap<>();
    }

    public static <T> Set<T> spaceOptimizedSet() {
        return new ArraySet<>();
    }
}
