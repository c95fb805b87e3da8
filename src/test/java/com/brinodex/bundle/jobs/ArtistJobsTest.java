/*
 * Robolectric tests that drive the app through one AppHost per test: a fresh WebAccount signs in,
 * a bundle from Home's recommended list plays in the primary player, and the tests follow and
 * unfollow its artist from the profile, the suggestions, the profile's Following and the player's
 * bundle header. Each change is checked twice, on the server through follows(), which reads GET
 * /follows, and in row 0 of the player's rows, which stays alive behind other screens. The helpers
 * all read host.current(), so they act on whatever screen is in front, and every asynchronous step
 * is awaited with runUntil before the next assertion.
 */
package com.brinodex.bundle.jobs;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinodex.bundle.AppHost;
import com.brinodex.bundle.R;
import com.brinodex.bundle.global.AppConstants;
import com.brinodex.bundle.media.MediaService;
import com.brinodex.bundle.ui.activities.DiscoveryActivity;
import com.brinodex.bundle.ui.fragments.ArtistProfileFragment;
import com.brinodex.bundle.ui.fragments.PlayerFragment;
import com.brinodex.bundle.ui.fragments.ProfilePagerFragment;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The artist profile opened from the player, following and unfollowing an artist there,
 * in the player, among the suggestions and in the profile's Following, and the artist's shuffle.
 */
@RunWith(RobolectricTestRunner.class)
public class ArtistJobsTest {
    /**
     * Player names passed to MediaService and PlayerJobsTest.player; the bundle plays in the
     * primary one and the artist shuffle is expected in the secondary one.
     */
    private static final String PRIMARY = DiscoveryActivity.PRIMARY_PLAYER;
    private static final String SECONDARY = DiscoveryActivity.SECONDARY_PLAYER;
    /**
     * JUnit 4 builds a new instance for each test method, so each test gets its own AppHost, which
     * the instance helpers below use.
     */
    private final AppHost host = new AppHost();

    /**
     * On the artist profile: the artist's details and bundles; following there reaches
     * the server and shows in the profile and in the player behind it, unfollowing too; the
     * artist's shuffle opens in the second player.
     */
    @Test
    public void artistProfileFollowAndShuffle() throws Exception {
        host.playableMedia(200000);
        // The exact list comparisons such as "[u-lena]" below hold only if this account follows no
        // one at the start.
        WebAccount account = WebAccount.create("Artist Fan");
        host.signIn(account.email, account.password);
        DiscoveryActivity home = (DiscoveryActivity) host.current();
        MediaService media = host.service(MediaService.class).get();
        ListRows.tapRow(host, PlayerJobsTest.list(home, R.id.RECOMMENDED_rv), "First Light");
        host.runUntil(() -> media.isPlaying(PRIMARY), 20000);
        // Captured once and reused after the profile opens: the player stays behind it, so its
        // header row still shows each follow change.
        RecyclerView playerRows = playerRows(home, PRIMARY);
        ListRows.tapInRows(host, playerRows, R.id.BUNDLE_artistDetail);

        host.runUntil(() -> host.fragment() instanceof ArtistProfileFragment && text(R.id.ARTIST_nameTxt).equals("Lena Marsh"), 10000);
        assertEquals("Folk guitarist recording in a barn.", text(R.id.ARTIST_descriptionTxt));
        // Read from the server before following so the shown count can be checked relatively, e.g.
        // 12 followers must read "12 Followers" now and "13 Followers" after the follow.
        int followers = account.call("GET", "/users/u-lena", null).getAsJsonObject().get("followers").getAsInt();
        assertEquals(followers + " Followers", text(R.id.ARTIST_followersCountTxt));
        RecyclerView bundles = PlayerJobsTest.list(home, R.id.ARTIST_recyclerView);
        // Only the first title is awaited; the loop below assumes the other titles arrive with it.
        host.runUntil(() -> ListRows.texts(bundles).contains("Barn Songs"), 10000);
        for (String title : Arrays.asList("Winter Field", "Porch Light", "Paper Boats", "First Light")) {
            assertTrue(title, ListRows.texts(bundles).contains(title));
        }

        host.click(R.id.ARTIST_followTxt);
        host.runUntil(() -> shown(R.id.ARTIST_followingTxt), 10000);
        // follows() renders the id list with List.toString, so one follow reads "[u-lena]" and
        // none reads "[]".
        assertEquals("[u-lena]", follows(account));
        assertEquals((followers + 1) + " Followers", text(R.id.ARTIST_followersCountTxt));
        host.runUntil(() -> playerHeaderShows(playerRows, R.id.BUNDLE_followingTxt), 5000);

        host.click(R.id.ARTIST_followingTxt);
        host.runUntil(() -> shown(R.id.ARTIST_followTxt), 10000);
        assertEquals("[]", follows(account));
        host.runUntil(() -> playerHeaderShows(playerRows, R.id.BUNDLE_followTxt), 5000);

        host.click(R.id.ARTIST_shuffleRel);
        // The type is checked with the state, since being in a playback state alone doesn't show
        // that the artist shuffle is what plays.
        host.runUntil(() -> media.isInPlaybackState(SECONDARY) && media.getBundlePlayerType(SECONDARY) == AppConstants.PLAYER_TYPE_ARTIST_SHUFFLE_PLAY, 20000);
        assertEquals("Lena Marsh", media.getCurrentArtist(SECONDARY).getName());
    }

    /**
     * On the artist profile after a follow the server refused (the account already followed
     * the artist elsewhere): the message shows, and once the account no longer follows, Follow
     * works again.
     */
    @Test
    public void followWorksAgainAfterARefusedFollow() throws Exception {
        host.playableMedia(200000);
        WebAccount account = WebAccount.create("Second Tap");
        host.signIn(account.email, account.password);
        DiscoveryActivity home = (DiscoveryActivity) host.current();
        MediaService media = host.service(MediaService.class).get();
        ListRows.tapRow(host, PlayerJobsTest.list(home, R.id.RECOMMENDED_rv), "Blue Hour");
        host.runUntil(() -> media.isPlaying(PRIMARY), 20000);
        ListRows.tapInRows(host, playerRows(home, PRIMARY), R.id.BUNDLE_artistDetail);
        host.runUntil(() -> host.fragment() instanceof ArtistProfileFragment && text(R.id.ARTIST_nameTxt).equals("Kofi Mensah"), 10000);

        // Following on the server first makes the app's own follow request be refused, which must
        // show the "Already following" toast.
        account.call("POST", "/follows/u-kofi", null);
        host.click(R.id.ARTIST_followTxt);
        host.runUntil(() -> ShadowToast.showedToast("Already following"), 10000);
        // Removing the follow on the server lets the second tap succeed, showing the Follow
        // control still works after the refusal.
        account.call("DELETE", "/follows/u-kofi", null);
        host.click(R.id.ARTIST_followTxt);
        host.runUntil(() -> shown(R.id.ARTIST_followingTxt), 10000);
        assertEquals("[u-kofi]", follows(account));
    }

    /**
     * Elsewhere, with the player of the artist's bundle open behind: following from the
     * suggested artists of Home's Following tab, unfollowing in the profile's Following, following
     * from the player's bundle header; the server and the player follow each change.
     */
    @Test
    public void followFromSuggestionsProfileAndPlayer() throws Exception {
        host.playableMedia(200000);
        WebAccount account = WebAccount.create("Many Follows");
        host.signIn(account.email, account.password);
        DiscoveryActivity home = (DiscoveryActivity) host.current();
        MediaService media = host.service(MediaService.class).get();
        ListRows.tapRow(host, PlayerJobsTest.list(home, R.id.RECOMMENDED_rv), "Garage Demos");
        host.runUntil(() -> media.isPlaying(PRIMARY), 20000);
        RecyclerView playerRows = playerRows(home, PRIMARY);
        // Minimized so Home's tabs and profile image can be reached while the bundle keeps playing
        // and its rows stay available for checks.
        PlayerJobsTest.player(home, PRIMARY).minimizeBundlePlayer(true);

        // Position 2 is Home's Following tab, whose list holds the suggested artists.
        selectTab(R.id.HOME_tab_layout, 2);
        RecyclerView suggestions = PlayerJobsTest.list(home, R.id.FOLLOWING_recyclerView);
        host.runUntil(() -> ListRows.texts(suggestions).contains("The Rookery"), 10000);
        tapInRow(suggestions, "The Rookery", R.id.PRF_FOLL_followTxt);
        host.runUntil(() -> follows(account).equals("[u-rook]"), 10000);
        host.runUntil(() -> playerHeaderShows(playerRows, R.id.BUNDLE_followingTxt), 5000);

        host.click(R.id.HOME_profileImg);
        host.runUntil(() -> host.fragment() instanceof ProfilePagerFragment, 10000);
        selectTab(R.id.PROFILE_tabLayout, 2);
        RecyclerView following = PlayerJobsTest.list(home, R.id.PRF_FOLL_RecyclerView);
        host.runUntil(() -> ListRows.texts(following).contains("The Rookery"), 10000);
        tapInRow(following, "The Rookery", R.id.PRF_FOLL_followingTxt);
        host.runUntil(() -> follows(account).equals("[]"), 10000);
        host.runUntil(() -> playerHeaderShows(playerRows, R.id.BUNDLE_followTxt), 5000);

        // The player is maximized again so its header row can be tapped.
        PlayerJobsTest.player(home, PRIMARY).maximizeBundlePlayer();
        ListRows.tapInRows(host, playerRows, R.id.BUNDLE_followTxt);
        host.runUntil(() -> playerHeaderShows(playerRows, R.id.BUNDLE_followingTxt), 10000);
        assertEquals("[u-rook]", follows(account));
    }

    /** Taps a view of the list's row that shows the text. */
    private void tapInRow(RecyclerView list, String text, int id) {
        // ListRows.row can give null for a position with no laid-out row; such rows are skipped
        // rather than failing.
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            View row = ListRows.row(list, position);
            if (row != null && AppHost.texts(row).contains(text) && row.findViewById(id) != null) {
                row.findViewById(id).performClick();
                // Lets the click's effects settle before the caller's waits begin.
                host.runFor(300);
                return;
            }
        }
        // The failure lists every text in the list, which shows what was there instead of the
        // wanted row.
        throw new AssertionError("no " + text + " in " + ListRows.texts(list));
    }

    private static boolean playerHeaderShows(RecyclerView playerRows, int id) {
        // Row 0 of the player's rows is the bundle header holding the follow and following views;
        // this fails if that row isn't laid out.
        return ListRows.row(playerRows, 0).findViewById(id).getVisibility() == View.VISIBLE;
    }

    private RecyclerView playerRows(DiscoveryActivity home, String name) {
        PlayerFragment player = PlayerJobsTest.player(home, name);
        return (RecyclerView) player.getView().findViewById(R.id.BD_descRV);
    }

    private void selectTab(int tabsId, int position) {
        // A TabLayout's first child is its strip of tab views, so clicking the child at a position
        // selects that tab.
        TabLayout tabs = (TabLayout) host.current().findViewById(tabsId);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(position).performClick();
        // Gives the selected tab's page time to appear before the caller looks for its list.
        host.runFor(300);
    }

    private String text(int id) {
        // Reads from the screen in front, so it throws if the view isn't on it.
        return ((TextView) host.current().findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return host.current().findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The artists the server holds the account as following. */
    private static String follows(WebAccount account) throws Exception {
        // Ids keep the server's order, so comparisons with several follows would depend on that
        // order.
        List<String> ids = new ArrayList<>();
        for (JsonElement follow : account.call("GET", "/follows", null).getAsJsonArray()) {
            ids.add(follow.getAsJsonObject().get("id").getAsString());
        }
        return ids.toString();
    }
}
