package com.brinodex.bundle.jobs;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.session.MediaSessionManager;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinodex.bundle.AppHost;
import com.brinodex.bundle.R;
import com.brinodex.bundle.global.AppConstants;
import com.brinodex.bundle.global.BTTApplication;
import com.brinodex.bundle.media.MediaService;
import com.brinodex.bundle.ui.activities.DiscoveryActivity;
import com.brinodex.bundle.ui.db.Bundles;
import com.brinodex.bundle.ui.fragments.PlayerFragment;
import com.brinodex.bundle.ui.fragments.ProfilePagerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A bundle opened from Home in the player, its playback through the media service, shuffle
 * play and favourites.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest {
    private static final String PRIMARY = DiscoveryActivity.PRIMARY_PLAYER;
    private static final String SECONDARY = DiscoveryActivity.SECONDARY_PLAYER;
    private final AppHost host = new AppHost();

    /**
     * A bundle tapped in Recommended is fetched with its artist and opens in the player with
     * the artist, its articles and similar bundles; the player minimises and comes back when the
     * bundle is tapped again; a similar bundle opens in the second player.
     */
    @Test
    public void bundleOpensInPlayerAndSecondPlayer() throws Exception {
        host.playableMedia(200000);
        DiscoveryActivity home = host.skipToHome();
        ListRows.tapRow(host, list(home, R.id.RECOMMENDED_rv), "Paper Boats");
        host.runUntil(() -> player(home, DiscoveryActivity.PRIMARY_PLAYER) != null
                && text(player(home, DiscoveryActivity.PRIMARY_PLAYER), R.id.VD_artistNameTxt).equals("Lena Marsh - Paper Boats"), 20000);
        PlayerFragment primary = player(home, DiscoveryActivity.PRIMARY_PLAYER);
        RecyclerView rows = (RecyclerView) primary.getView().findViewById(R.id.BD_descRV);
        host.runUntil(() -> ListRows.texts(rows).contains("Winter Field"), 20000);
        String shown = ListRows.texts(rows);
        assertTrue(shown, shown.contains("Paper Boats") && shown.contains("Puddles") && shown.contains("Fans also liked"));

        Bundles stored = BTTApplication.getInstance().getBundleDao().load("f0e1d2c3");
        assertEquals(2, stored.getBundleArticles().size());
        assertEquals("Lena Marsh", BTTApplication.getInstance().getArtistDao().load("u-lena").getName());

        host.click(R.id.btn_minimize);
        host.runUntil(primary::isPlayerMinimized, 5000);
        host.runFor(600);
        ListRows.tapRow(host, list(home, R.id.RECOMMENDED_rv), "Paper Boats");
        host.runUntil(() -> !primary.isPlayerMinimized(), 5000);
        assertTrue(primary == player(home, DiscoveryActivity.PRIMARY_PLAYER));

        host.runFor(600);
        ListRows.tapRow(host, rows, "Winter Field");
        host.runUntil(() -> player(home, DiscoveryActivity.SECONDARY_PLAYER) != null
                && text(player(home, DiscoveryActivity.SECONDARY_PLAYER), R.id.VD_artistNameTxt).equals("Lena Marsh - Winter Field"), 20000);
        host.runUntil(primary::isPlayerMinimized, 5000);
    }

    /**
     * A bundle plays through the media service; the player's pause, play, next and previous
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
        ListRows.tapRow(host, list(home, R.id.RECOMMENDED_rv), "Blue Hour");
        host.runUntil(() -> media.isPlaying(PRIMARY), 20000);
        PlayerFragment player = player(home, PRIMARY);
        assertEquals("Blue Hour", text(player, R.id.VD_articleNameTxt));
        assertEquals("Kofi Mensah - Blue Hour", text(player, R.id.VD_artistNameTxt));

        // the play reaches the server, and the recent rows of Home hold the bundle
        host.runUntil(() -> BTTApplication.getInstance().getRecommendedRecentDao().loadAll().size() == 1, 10000);
        assertEquals("3c4d5e6f", BTTApplication.getInstance().getRecommendedRecentDao().loadAll().get(0).getRecentBundleHash());
        assertEquals("b08-f1", account.call("GET", "/user/plays", null).getAsJsonArray().get(0).getAsJsonObject().get("file_id").getAsString());

        host.click(R.id.VD_playPauseBtn);
        assertFalse(media.isPlaying(PRIMARY));
        host.click(R.id.VD_playPauseBtn);
        assertTrue(media.isPlaying(PRIMARY));
        host.click(R.id.VD_nextVideoView);
        host.runUntil(() -> media.isPlaying(PRIMARY) && text(player, R.id.VD_articleNameTxt).equals("Last Set"), 10000);
        host.click(R.id.VD_prevVideoView);
        host.runUntil(() -> media.isPlaying(PRIMARY) && text(player, R.id.VD_articleNameTxt).equals("Blue Hour"), 10000);

        // back twice: the player goes down, then the app closes and the music goes on in the notification
        home.onBackPressed();
        host.runUntil(player::isPlayerMinimized, 5000);
        home.onBackPressed();
        host.runUntil(() -> home.isDestroyed(), 5000);
        assertTrue(media.isPlaying(PRIMARY));
        View notification = notificationView();
        assertTrue(shadeTexts(notification).contains("Blue Hour"));
        assertTrue(shadeTexts(notification).contains("Kofi Mensah"));

        notification.findViewById(R.id.NOTIFICATION_pauseBtn).performClick();
        host.runFor(300);
        assertFalse(media.isPlaying(PRIMARY));
        notificationView().findViewById(R.id.NOTIFICATION_playBtn).performClick();
        host.runFor(300);
        assertTrue(media.isPlaying(PRIMARY));
        notificationView().findViewById(R.id.NOTIFICATION_nextBtn).performClick();
        host.runUntil(() -> media.isPlaying(PRIMARY) && shadeTexts(notificationView()).contains("Last Set"), 10000);
        notificationView().findViewById(R.id.NOTIFICATION_prevBtn).performClick();
        host.runUntil(() -> media.isPlaying(PRIMARY) && shadeTexts(notificationView()).contains("Blue Hour"), 10000);

        // the headset's buttons reach the player's media session, as the system routes them
        mediaButton(media, KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertFalse(media.isPlaying(PRIMARY));
        assertEquals("Blue Hour.mp3", media.getCurrentArticle(PRIMARY).getFilename());
        mediaButton(media, KeyEvent.KEYCODE_MEDIA_PLAY);
        assertTrue(media.isPlaying(PRIMARY));
        mediaButton(media, KeyEvent.KEYCODE_MEDIA_NEXT);
        host.runUntil(() -> media.isPlaying(PRIMARY), 10000);
        assertEquals("Last Set.mp3", media.getCurrentArticle(PRIMARY).getFilename());
        mediaButton(media, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        host.runUntil(() -> media.isPlaying(PRIMARY), 10000);
        assertEquals("Blue Hour.mp3", media.getCurrentArticle(PRIMARY).getFilename());

        // play/pause and a one-button headset: a press toggles once; a headset press that quickly
        // follows a toggle goes ahead, one that very quickly follows it goes back
        mediaButton(media, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(media.isPlaying(PRIMARY));
        mediaButton(media, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(media.isPlaying(PRIMARY));
        long press = SystemClock.uptimeMillis();
        mediaButton(media, KeyEvent.KEYCODE_HEADSETHOOK, press);
        assertFalse(media.isPlaying(PRIMARY));
        mediaButton(media, KeyEvent.KEYCODE_HEADSETHOOK, press + 350);
        host.runUntil(() -> media.isPlaying(PRIMARY) && media.getCurrentArticle(PRIMARY).getFilename().equals("Last Set.mp3"), 10000);
        press = SystemClock.uptimeMillis();
        mediaButton(media, KeyEvent.KEYCODE_HEADSETHOOK, press);
        assertFalse(media.isPlaying(PRIMARY));
        mediaButton(media, KeyEvent.KEYCODE_HEADSETHOOK, press + 100);
        host.runUntil(() -> media.isPlaying(PRIMARY) && media.getCurrentArticle(PRIMARY).getFilename().equals("Blue Hour.mp3"), 10000);
    }

    /**
     * From the profile: shuffle play of the recent plays (type 5) and of the favourites
     * (type 8), a recent file (type 6) and a favourite file (type 7) tapped while a player is open
     * (the second player).
     */
    @Test
    public void shufflePlayOfRecentPlaysAndFavourites() throws Exception {
        host.playableMedia(200000);
        WebAccount account = WebAccount.create("Shuffle Listener");
        for (String file : new String[] {"b10-f1", "b15-f1", "b22-f1"}) {
            account.call("POST", "/files/" + file + "/plays", null);
        }
        account.call("POST", "/favorites/files/b12-f1", null);
        account.call("POST", "/favorites/files/b20-f2", null);
        host.signIn(account.email, account.password);
        DiscoveryActivity home = (DiscoveryActivity) host.current();
        MediaService media = host.service(MediaService.class).get();
        host.click(R.id.HOME_profileImg);
        host.runUntil(() -> host.fragment() instanceof ProfilePagerFragment, 10000);

        RecyclerView recent = list(home, R.id.PRF_RECENT_recyclerView);
        host.runUntil(() -> ListRows.texts(recent).contains("Demo One"), 10000);
        ListRows.tapInRows(host, recent, R.id.SHUFFLE_PLAY_lin);
        host.runUntil(() -> media.isPlaying(PRIMARY), 20000);
        assertTrue(Arrays.asList("Frost.mp3", "Demo One.mp3", "First Light.mp3").contains(media.getCurrentArticle(PRIMARY).getFilename()));
        assertEquals(3, media.getCurrentArticleList(PRIMARY).size());

        // the list takes taps once it has been on screen for two seconds
        host.runFor(2000);
        ListRows.tapRow(host, recent, "Demo One");
        host.runUntil(() -> player(home, SECONDARY) != null && media.isInPlaybackState(SECONDARY)
                && text(player(home, SECONDARY), R.id.VD_articleNameTxt).equals("Demo One"), 20000);

        selectProfileTab(1);
        RecyclerView favourites = list(home, R.id.PRF_FAV_Recycler_view);
        host.runUntil(() -> ListRows.texts(favourites).contains("Coffee"), 10000);
        ListRows.tapInRows(host, favourites, R.id.SHUFFLE_PLAY_lin);
        host.runUntil(() -> media.isInPlaybackState(SECONDARY) && media.getBundlePlayerType(SECONDARY) == AppConstants.PLAYER_TYPE_FAVORITE_SHUFFLE_PLAY, 20000);
        assertEquals(2, media.getCurrentArticleList(SECONDARY).size());

        host.runFor(2000);
        ListRows.tapRow(host, favourites, "Coffee");
        host.runUntil(() -> media.isInPlaybackState(SECONDARY) && media.getBundlePlayerType(SECONDARY) == AppConstants.PLAYER_TYPE_FAVORITE_ARTICLE
                && text(player(home, SECONDARY), R.id.VD_articleNameTxt).equals("Coffee"), 20000);
    }

    /** Shuffle play of favourite bundles (no favourite files): the server shuffles them (type 3). */
    @Test
    public void shufflePlayOfFavouriteBundles() throws Exception {
        host.playableMedia(200000);
        WebAccount account = WebAccount.create("Bundle Shuffler");
        account.call("POST", "/favorites/bundles/b10", null);
        account.call("POST", "/favorites/bundles/b15", null);
        host.signIn(account.email, account.password);
        DiscoveryActivity home = (DiscoveryActivity) host.current();
        MediaService media = host.service(MediaService.class).get();
        host.click(R.id.HOME_profileImg);
        host.runUntil(() -> host.fragment() instanceof ProfilePagerFragment, 10000);
        selectProfileTab(1);
        RecyclerView favourites = list(home, R.id.PRF_FAV_Recycler_view);
        host.runUntil(() -> ListRows.texts(favourites).contains("Garage Demos"), 10000);
        ListRows.tapInRows(host, favourites, R.id.SHUFFLE_PLAY_lin);
        host.runUntil(() -> media.isPlaying(PRIMARY) && media.getBundlePlayerType(PRIMARY) == AppConstants.PLAYER_TYPE_FAVORITE_BUNDLE_SHUFFLE_PLAY, 20000);
        assertEquals(4, media.getCurrentArticleList(PRIMARY).size());
        assertTrue(Arrays.asList("Winter Field", "Garage Demos").contains(media.getCurrentBundle(PRIMARY).getTitle()));
    }

    /**
     * The file and the bundle favourited in the player reach the server and show in the
     * player and in the profile's Favourites; unfavourited, they leave both.
     */
    @Test
    public void favouriteBundleAndFileFromPlayer() throws Exception {
        host.playableMedia(200000);
        WebAccount account = WebAccount.create("Fave Listener");
        host.signIn(account.email, account.password);
        DiscoveryActivity home = (DiscoveryActivity) host.current();
        MediaService media = host.service(MediaService.class).get();
        ListRows.tapRow(host, list(home, R.id.RECOMMENDED_rv), "Winter Field");
        host.runUntil(() -> media.isPlaying(PRIMARY), 20000);
        PlayerFragment player = player(home, PRIMARY);
        View fileFavourite = player.getView().findViewById(R.id.btn_favorite);
        RecyclerView rows = (RecyclerView) player.getView().findViewById(R.id.BD_descRV);

        fileFavourite.performClick();
        host.runUntil(fileFavourite::isSelected, 10000);
        assertEquals("[b10-f1]", favourites(account, "files", "file_id"));
        ListRows.tapInRows(host, rows, R.id.BUNDLE_favoriteLayout);
        host.runUntil(() -> headerFavourite(rows).equals("Unfavourite"), 10000);
        assertEquals("[b10]", favourites(account, "bundles", "bundle_id"));

        player.minimizeBundlePlayer(true);
        host.click(R.id.HOME_profileImg);
        host.runUntil(() -> host.fragment() instanceof ProfilePagerFragment, 10000);
        selectProfileTab(1);
        RecyclerView profileFavourites = list(home, R.id.PRF_FAV_Recycler_view);
        host.runUntil(() -> ListRows.texts(profileFavourites).contains("Frost") && ListRows.texts(profileFavourites).contains("Winter Field"), 10000);

        fileFavourite.performClick();
        host.runUntil(() -> !fileFavourite.isSelected(), 10000);
        assertEquals("[]", favourites(account, "files", "file_id"));
        ListRows.tapInRows(host, rows, R.id.BUNDLE_favoriteLayout);
        host.runUntil(() -> headerFavourite(rows).equals("Favourite"), 10000);
        assertEquals("[]", favourites(account, "bundles", "bundle_id"));
        host.runUntil(() -> !ListRows.texts(profileFavourites).contains("Frost"), 10000);
    }

    /**
     * A favourite from the profile's Recent, when the server refuses (the file was favourited elsewhere
     * meanwhile): its message shows and the screen's progress goes away.
     */
    @Test
    public void refusedFavouriteInRecentShowsMessage() throws Exception {
        WebAccount account = WebAccount.create("Recent Fave");
        account.call("POST", "/files/b16-f1/plays", null);
        host.signIn(account.email, account.password);
        DiscoveryActivity home = (DiscoveryActivity) host.current();
        host.click(R.id.HOME_profileImg);
        host.runUntil(() -> host.fragment() instanceof ProfilePagerFragment, 10000);
        RecyclerView recent = list(home, R.id.PRF_RECENT_recyclerView);
        host.runUntil(() -> ListRows.texts(recent).contains("Static"), 10000);

        account.call("POST", "/favorites/files/b16-f1", null);
        ListRows.tapInRows(host, recent, R.id.RECENT_FAV_linLayout);
        host.runUntil(() -> ShadowToast.showedToast("Already in favorites"), 10000);
        assertFalse(home.findViewById(R.id.PRF_Recent_loadingProgressBar).isShown());
    }

    // ---- the person's steps ----

    /** The favourite button's word in the player's bundle header. */
    private String headerFavourite(RecyclerView rows) {
        return ((TextView) ListRows.row(rows, 0).findViewById(R.id.BUNDLE_favoriteTxt)).getText().toString();
    }

    /** The ids the server holds as the account's favourites ("files" or "bundles"). */
    private static String favourites(WebAccount account, String kind, String key) throws Exception {
        List<String> ids = new ArrayList<>();
        for (com.google.gson.JsonElement favourite : account.call("GET", "/favorites/" + kind, null).getAsJsonArray()) {
            ids.add(favourite.getAsJsonObject().get(key).getAsString());
        }
        return ids.toString();
    }

    private void selectProfileTab(int position) {
        TabLayout tabs = (TabLayout) host.current().findViewById(R.id.PROFILE_tabLayout);
        ((android.view.ViewGroup) tabs.getChildAt(0)).getChildAt(position).performClick();
        host.runFor(300);
    }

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

    /**
     * A headset button pressed and let go. The system hands each key event to the active media
     * session (the player's), which Robolectric's media session service leaves out: the host
     * delivers them to that session as the system's session record does.
     */
    private void mediaButton(MediaService media, int keyCode) throws Exception {
        mediaButton(media, keyCode, SystemClock.uptimeMillis());
    }

    /** A press at the given time (uptime). */
    private void mediaButton(MediaService media, int keyCode, long time) throws Exception {
        MediaSessionCompat session = ReflectionHelpers.getField(media.getBundlePlayer(PRIMARY), "mediaSessionCompact");
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(time, time, action, keyCode, 0));
            ReflectionHelpers.callInstanceMethod(session.getMediaSession(), "dispatchMediaButton",
                    ReflectionHelpers.ClassParameter.from(MediaSessionManager.RemoteUserInfo.class,
                            new MediaSessionManager.RemoteUserInfo("com.android.systemui", 0, 0)),
                    ReflectionHelpers.ClassParameter.from(Intent.class, intent));
        }
        host.runFor(300);
    }

    static RecyclerView list(DiscoveryActivity activity, int id) {
        return (RecyclerView) activity.findViewById(id);
    }

    static PlayerFragment player(DiscoveryActivity activity, String name) {
        return (PlayerFragment) activity.getSupportFragmentManager().findFragmentByTag(name);
    }

    static String text(PlayerFragment player, int id) {
        return ((TextView) player.getView().findViewById(id)).getText().toString();
    }
}
