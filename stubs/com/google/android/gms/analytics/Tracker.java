// Stand-in for Play services' analytics Tracker, made by GoogleAnalytics.newTracker: hits are
// dropped (no analytics service here).
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    Tracker() {
    }

    public void send(Map<String, String> hit) {
    }
}
