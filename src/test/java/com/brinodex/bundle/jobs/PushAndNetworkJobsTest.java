package com.brinodex.bundle.jobs;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;

import com.brinodex.bundle.AppHost;
import com.brinodex.bundle.R;
import com.brinodex.bundle.ui.activities.DiscoveryActivity;
import com.brinodex.bundle.ui.activities.SplashActivity;
import com.brinodex.bundle.ui.activities.WelcomeActivity;
import com.brinodex.bundle.ui.fragments.WelcomeFragment;
import com.brinodex.bundle.utils.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * GCM registration at start, a push message's notification opening Splash, and connectivity
 * changes reaching the open screens, with the broadcasts the system would deliver.
 */
@RunWith(RobolectricTestRunner.class)
public class PushAndNetworkJobsTest {

    private final AppHost host = new AppHost();
    private final Context app = RuntimeEnvironment.getApplication();

    /** The start registers with GCM and stores the id; a push posts a notification; its tap opens Splash with the message. */
    @Test
    public void pushMessageNotificationOpensSplash() throws Exception {
        host.launch(SplashActivity.class, launcherIntent());
        // the id is stored with the app's version code (the manifest's 1)
        host.runUntil(() -> !PrefsHelper.getGCMRegistrationId().isEmpty() && PrefsHelper.getAppVersionCode() == 1, 10000);
        host.runUntil(() -> host.fragment() instanceof WelcomeFragment, 30000);

        // Play services hands the app a message from the app's server
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("message", "Aria Vance has a new bundle");
        app.sendOrderedBroadcast(push, null);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        host.runUntil(() -> shadowOf(notifications).size() == 1, 10000);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Bundle", String.valueOf(shadowOf(notification).getContentTitle()));
        assertTrue(String.valueOf(shadowOf(notification).getContentText()).contains("Aria Vance has a new bundle"));

        // the person taps it
        notification.contentIntent.send();
        host.runUntil(() -> host.current() instanceof SplashActivity, 5000);
        assertTrue(host.current().getIntent().getStringExtra("message").contains("Aria Vance has a new bundle"));
        host.runUntil(() -> host.current() instanceof WelcomeActivity, 30000);
    }

    /** Started offline, Home says so and shows nothing; the network comes back and the list loads. */
    @Test
    public void networkChangesReachOpenScreens() {
        setNetwork(false);
        host.launch(SplashActivity.class, launcherIntent());
        host.runUntil(() -> host.current() instanceof WelcomeActivity
                && host.current().findViewById(R.id.WELCOME_skipLoginBtn) != null, 30000);
        host.click(R.id.WELCOME_skipLoginBtn);
        host.runUntil(() -> host.current() instanceof DiscoveryActivity
                && host.current().findViewById(R.id.RECOMMENDED_rv) != null, 20000);
        RecyclerView list = (RecyclerView) host.current().findViewById(R.id.RECOMMENDED_rv);
        host.runUntil(() -> "You are offline. Please check your internet connection.".equals(ShadowToast.getTextOfLatestToast()), 10000);
        host.runFor(1000);
        assertEquals(0, list.getChildCount());

        setNetwork(true);
        host.runUntil(() -> list.getChildCount() > 0, 20000);
        assertTrue(host.describe(), host.describe().contains("Neon Harbor"));
    }

    // ---- the system's part ----

    /** The device's network goes down or comes back: the connectivity state, then its broadcast. */
    private void setNetwork(boolean connected) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }
}
