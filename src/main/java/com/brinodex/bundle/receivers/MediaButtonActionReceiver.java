/*
 * Broadcast receiver that only writes a debug log of each received intent's action, tagged with
 * the class's simple name.
 */
package com.brinodex.bundle.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brinodex.bundle.utils.Logger;

public class MediaButtonActionReceiver extends BroadcastReceiver {

    public static final String TAG = MediaButtonActionReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d(TAG, "MediaButtonActionReceiver:" + intent.getAction());
    }
}
