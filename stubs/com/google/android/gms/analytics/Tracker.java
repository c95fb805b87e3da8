// Stand-in for Play services' analytics Tracker: hits are dropped (no analytics service here).
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    public void send(Map<String, String> hit) {
    }
}
