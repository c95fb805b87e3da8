package com.brinodex.bundle;

/**
 * Manifest class just a place holder of the manifest attributes.
 *
 */
final public class Manifest {
    /**
     * Permission name strings; C2D_MESSAGE is scoped under this app's own package.
     */
    final public static class permission {
        final public static String MEDIA_CONTENT_CONTROL = "android.permission.MEDIA_CONTENT_CONTROL";
        final public static String C2D_MESSAGE = "com.brinodex.bundle.permission.C2D_MESSAGE";
    }
}
