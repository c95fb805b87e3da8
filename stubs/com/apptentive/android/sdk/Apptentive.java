// Stand-in for the Apptentive feedback SDK: events are not recorded; the message center, where a
// person writes to the app's team, is a plain dialog here (no feedback service) and always counts
// as available.
package com.apptentive.android.sdk;

import android.app.AlertDialog;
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
        new AlertDialog.Builder(context)
                .setTitle("Message Center")
                .setMessage("Tell us what you think. Your message goes to the app's team.")
                .setPositiveButton(android.R.string.ok, null)
                .show();
        return true;
    }

    public static boolean showMessageCenter(Context context, Map<String, Object> customData) {
        return showMessageCenter(context);
    }
}
