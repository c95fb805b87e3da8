// Stand-in for the Apptentive feedback SDK: events are not recorded and the message center is not
// shown (no feedback service here); the message center always counts as available.
package com.apptentive.android.sdk;

import android.app.Application;
import android.content.Context;

import java.util.Map;

public class Apptentive {

    public static void register(Application application, String apiKey) {
    }

    public static boolean engage(Context context, String event) {
        return false;
    }

    public static boolean canShowMessageCenter() {
        return true;
    }

    public static boolean showMessageCenter(Context context) {
        return true;
    }

    public static boolean showMessageCenter(Context context, Map<String, Object> customData) {
        return true;
    }
}
