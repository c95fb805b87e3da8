/*
 * Turns each intent delivered by the GCM receiver into one posted notification, then releases the
 * wake lock held for it. onHandleIntent runs on the IntentService worker thread, picks a text from
 * the message type and extras, and passes it with a fixed title to sendNotification. That posts
 * under the fixed notifyID, so a newer notification replaces the older one, and tapping it opens
 * SplashActivity with the text under MSG_KEY.
 */
package com.brinodex.bundle.gcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.brinodex.bundle.R;
import com.brinodex.bundle.ui.activities.SplashActivity;
import com.brinodex.bundle.utils.Utils;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GCMNotificationIntentService extends IntentService {

    /**
     * Read from the incoming extras for the message body, and reused as the extra name for the
     * text passed to SplashActivity.
     */
    static final String MSG_KEY = "message";

    // Notification ID to allow for future updates
    public static final int notifyID = 9001;
    NotificationCompat.Builder builder;

    public GCMNotificationIntentService() {
        // IntentService uses this name for its worker thread.
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();   //Key-Value pairs from Google Server.
        GoogleCloudMessaging googleCloudMessaging = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        String messageType = googleCloudMessaging.getMessageType(intent);
        String title = Utils.getString(R.string.NOTIFICATION_bittorrent_now);
        // With empty extras nothing is posted, but the wake lock below is still released; a
        // message type matched by no branch also posts nothing.
        if (!extras.isEmpty()) {
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                sendNotification("Send error: " + extras.toString(), title);
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                sendNotification("Deleted messages on server: " + extras.toString(), title);
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                // If the payload has no "message" entry, extras.get returns null and the text ends
                // in "null".
                sendNotification("Message Received from Google GCM Server: " + extras.get(MSG_KEY), title);
            }
        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }


    // Put the GCM message into a notification and post it.
    private void sendNotification(String msg, String title) {
        Intent resultIntent = new Intent(GCMNotificationIntentService.this, SplashActivity.class);
        resultIntent.putExtra(MSG_KEY, msg);
        // NEW_TASK is needed to start an activity from a service context; CLEAR_TOP reuses an
        // existing SplashActivity in the task instead of stacking another.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so a tap always carries the latest text.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(GCMNotificationIntentService.this, 0, resultIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager notificationManager = (NotificationManager) GCMNotificationIntentService.this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(this)
                .setContentTitle(title)
                .setContentText(msg)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setSmallIcon(R.drawable.bt_logo_small);
        notifyBuilder.setContentIntent(resultPendingIntent);
        notifyBuilder.setAutoCancel(true);
        notificationManager.notify(notifyID, notifyBuilder.build());
    }
}
