// Stand-in for Play services' GoogleAnalytics: makes the tracker an app sends its hits to.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private GoogleAnalytics() {
    }

    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics();
    }

    /**
     * A tracker for the configuration (tracking id) in the given XML resource.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
