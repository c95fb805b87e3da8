package com.brinodex.bundle.jobs;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brinodex.bundle.AppHost;
import com.brinodex.bundle.R;
import com.brinodex.bundle.global.BTTApplication;
import com.brinodex.bundle.media.MediaService;
import com.brinodex.bundle.ui.activities.DiscoveryActivity;
import com.brinodex.bundle.ui.activities.SplashActivity;
import com.brinodex.bundle.ui.activities.WelcomeActivity;
import com.brinodex.bundle.ui.db.Bundles;
import com.brinodex.bundle.ui.fragments.PlayerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J14-J17: a bundle opened from Home in the player, its playback through the media service, shuffle
 * play and favourites.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest {
    private static final String PRIMARY = DiscoveryActivity.PRIMARY_PLAYER;
    private final AppHost host = new AppHost();

    /**
     * J14: a bundle tapped in Recommended is fetched with its artist and opens in the player with
     * the artist, its articles and similar bundles; the player minimises and comes back when the
     * bundle is tapped again; a similar bundle opens in the second player.
     */
    @Test
    public void bundleOpensInPlayerAndSecondPlayer() throws Exception {
        host.playableMedia(200000);
        DiscoveryActivity home = skipToHome();
        tapRow(list(home, R.id.RECOMMENDED_rv), "Neon Harbor");
        host.runUntil(() -> player(home, DiscoveryActivity.PRIMARY_PLAYER) != null
                && text(player(home, DiscoveryActivity.PRIMARY_PLAYER), R.id.VD_artistNameTxt).equals("Aria Vance - Neon Harbor"), 20000);
        PlayerFragment primary = player(home, DiscoveryActivity.PRIMARY_PLAYER);
        RecyclerView rows = (RecyclerView) primary.getView().findViewById(R.id.BD_descRV);
        host.runUntil(() -> rows(rows).contains("Coastline Sessions"), 20000);
        System.out.println("ROWS " + rows(rows));

        Bundles stored = BTTApplication.getInstance().getBundleDao().load("e4a1c9f2");
        assertEquals(3, stored.getBundleArticles().size());
        assertEquals("Aria Vance", BTTApplication.getInstance().getArtistDao().load("u-aria").getName());

        host.click(R.id.btn_minimize);
        host.runUntil(primary::isPlayerMinimized, 5000);
        host.runFor(600);
        tapRow(list(home, R.id.RECOMMENDED_rv), "Neon Harbor");
        host.runUntil(() -> !primary.isPlayerMinimized(), 5000);
        assertTrue(primary == player(home, DiscoveryActivity.PRIMARY_PLAYER));

        host.runFor(600);
        tapRow(rows, "Glass Hearts");
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        host.runUntil(() -> player(home, DiscoveryActivity.SECONDARY_PLAYER) != null
                && text(player(home, DiscoveryActivity.SECONDARY_PLAYER), R.id.VD_artistNameTxt).equals("Aria Vance - Glass Hearts"), 20000);
        host.runUntil(primary::isPlayerMinimized, 5000);
        System.out.println("SECOND " + host.describe());
    }

    /**
     * J15: a bundle plays through the media service; the player's pause, play, next and previous
     * work, the play is posted to the server and the recent rows hold the bundle; once the app is
     * left, the notification's buttons and the headset's media buttons control the playback.
     */
    @Test
    public void playbackFromPlayerNotificationAndMediaButtons() throws Exception {
        host.playableMedia(200000);
        WebAccount account = WebAccount.create("Night Listener");
        host.signIn(account.email, account.password);
        DiscoveryActivity home = (DiscoveryActivity) host.current();
        MediaService media = host.service(MediaService.class).get();
        tapRow(list(home, R.id.RECOMMENDED_rv), "Lagos Nights");
        host.runUntil(() -> media.isPlaying(PRIMARY), 20000);
        PlayerFragment player = player(home, PRIMARY);
        assertEquals("Lagos Nights", text(player, R.id.VD_articleNameTxt));
        assertEquals("Kofi Mensah - Lagos Nights", text(player, R.id.VD_artistNameTxt));

        // the play reaches the server, and the recent rows of Home hold the bundle
        host.runUntil(() -> BTTApplication.getInstance().getRecommendedRecentDao().loadAll().size() == 1, 10000);
        assertEquals("a2c6e8f0", BTTApplication.getInstance().getRecommendedRecentDao().loadAll().get(0).getRecentBundleHash());
        assertEquals("b05-f1", account.call("GET", "/user/plays", null).getAsJsonArray().get(0).getAsJsonObject().get("file_id").getAsString());

        host.click(R.id.VD_playPauseBtn);
        assertFalse(media.isPlaying(PRIMARY));
        host.click(R.id.VD_playPauseBtn);
        assertTrue(media.isPlaying(PRIMARY));
        host.click(R.id.VD_nextVideoView);
        host.runUntil(() -> media.isPlaying(PRIMARY) && text(player, R.id.VD_articleNameTxt).equals("Danfo Ride"), 10000);
        host.click(R.id.VD_prevVideoView);
        host.runUntil(() -> media.isPlaying(PRIMARY) && text(player, R.id.VD_articleNameTxt).equals("Lagos Nights"), 10000);

        // back twice: the player goes down, then the app closes and the music goes on in the notification
        home.onBackPressed();
        host.runUntil(player::isPlayerMinimized, 5000);
        home.onBackPressed();
        host.runUntil(() -> home.isDestroyed(), 5000);
        assertTrue(media.isPlaying(PRIMARY));
        View notification = notificationView();
        assertTrue(shadeTexts(notification).contains("Lagos Nights"));
        assertTrue(shadeTexts(notification).contains("Kofi Mensah"));

        notification.findViewById(R.id.NOTIFICATION_pauseBtn).performClick();
        host.runFor(300);
        assertFalse(media.isPlaying(PRIMARY));
        notificationView().findViewById(R.id.NOTIFICATION_playBtn).performClick();
        host.runFor(300);
        assertTrue(media.isPlaying(PRIMARY));
        notificationView().findViewById(R.id.NOTIFICATION_nextBtn).performClick();
        host.runUntil(() -> media.isPlaying(PRIMARY) && shadeTexts(notificationView()).contains("Danfo Ride"), 10000);
        notificationView().findViewById(R.id.NOTIFICATION_prevBtn).performClick();
        host.runUntil(() -> media.isPlaying(PRIMARY) && shadeTexts(notificationView()).contains("Lagos Nights"), 10000);

        // the headset's buttons reach the player's media session, as the system routes them
        mediaButton(media, KeyEvent.KEYCODE_MEDIA_PAUSE);
        System.out.println("AFTERPAUSE " + media.getCurrentArticle(PRIMARY).getFilename() + " " + media.isPlaying(PRIMARY));
        assertFalse(media.isPlaying(PRIMARY));
        assertEquals("Lagos Nights.mp3", media.getCurrentArticle(PRIMARY).getFilename());
        mediaButton(media, KeyEvent.KEYCODE_MEDIA_PLAY);
        assertTrue(media.isPlaying(PRIMARY));
        mediaButton(media, KeyEvent.KEYCODE_MEDIA_NEXT);
        host.runUntil(() -> media.isPlaying(PRIMARY), 10000);
        assertEquals("Danfo Ride.mp3", media.getCurrentArticle(PRIMARY).getFilename());
        mediaButton(media, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        host.runUntil(() -> media.isPlaying(PRIMARY), 10000);
        assertEquals("Lagos Nights.mp3", media.getCurrentArticle(PRIMARY).getFilename());
    }

    // ---- the person's steps ----

    /** The media notification as it shows in the shade. */
    private View notificationView() {
        Notification notification = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertNotNull("no notification", notification);
        return notification.contentView.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
    }

    /** The texts a notification shows (its views live in the shade, not in an app window). */
    private static String shadeTexts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                out.append(((TextView) view).getText()).append("\n");
            }
            if (view instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                    out.append(shadeTexts(((android.view.ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out.toString();
    }

    /** A headset button pressed and let go: the system hands it to the active media session. */
    private void mediaButton(MediaService media, int keyCode) throws Exception {
        MediaControllerCompat controller = new MediaControllerCompat(RuntimeEnvironment.getApplication(),
                media.getBundlePlayer(PRIMARY).getMediaSession());
        controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        host.runFor(300);
    }

    private DiscoveryActivity skipToHome() {
        host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        host.runUntil(() -> host.current() instanceof WelcomeActivity && host.current().findViewById(R.id.WELCOME_skipLoginBtn) != null, 30000);
        host.click(R.id.WELCOME_skipLoginBtn);
        host.runUntil(() -> host.current() instanceof DiscoveryActivity && host.current().findViewById(R.id.RECOMMENDED_rv) != null, 30000);
        return (DiscoveryActivity) host.current();
    }

    /** Scrolls a list to the first row showing the text and taps it. */
    private void tapRow(RecyclerView list, String text) {
        host.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 20000);
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            View row = row(list, position);
            if (row != null && AppHost.texts(row).contains(text)) {
                tappable(row, text).performClick();
                host.runFor(300);
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + rows(list));
    }

    /** The innermost view that takes taps and shows the text, as a finger on the text hits it. */
    private static View tappable(View view, String text) {
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.isShown() && AppHost.texts(child).contains(text)) {
                    View found = tappable(child, text);
                    if (found.hasOnClickListeners()) {
                        return found;
                    }
                }
            }
        }
        return view;
    }

    /** The row at an adapter position, scrolled into view. */
    private View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The texts of every row of a list, as a person scrolling through it reads them. */
    private String rows(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        if (list.getAdapter() != null) {
            for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
                View row = row(list, position);
                out.append(row == null ? "" : AppHost.texts(row)).append("|");
            }
            list.scrollToPosition(0);
        }
        return out.toString();
    }

    private static RecyclerView list(DiscoveryActivity activity, int id) {
        return (RecyclerView) activity.findViewById(id);
    }

    private static PlayerFragment player(DiscoveryActivity activity, String name) {
        return (PlayerFragment) activity.getSupportFragmentManager().findFragmentByTag(name);
    }

    private static String text(PlayerFragment player, int id) {
        return ((TextView) player.getView().findViewById(id)).getText().toString();
    }
}
