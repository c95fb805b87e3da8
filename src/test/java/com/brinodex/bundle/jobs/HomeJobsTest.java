package com.brinodex.bundle.jobs;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinodex.bundle.AppHost;
import com.brinodex.bundle.R;
import com.brinodex.bundle.global.BTTApplication;
import com.brinodex.bundle.ui.activities.DiscoveryActivity;
import com.brinodex.bundle.ui.activities.SplashActivity;
import com.brinodex.bundle.ui.adapters.RecommendedAdapter;
import com.brinodex.bundle.ui.db.Channels;
import com.brinodex.bundle.ui.db.Recommendation;
import com.brinodex.bundle.ui.db.RecommendationDao;
import com.brinodex.bundle.ui.db.Trending;
import com.brinodex.bundle.ui.fragments.CheckEmailFragment;
import com.brinodex.bundle.ui.fragments.HomePagerFragment;
import com.brinodex.bundle.ui.fragments.PlayerFragment;
import com.brinodex.bundle.ui.fragments.SearchFragment;
import com.brinodex.bundle.ui.fragments.SignUpFragment;
import com.brinodex.bundle.ui.fragments.WelcomeFragment;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowView;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Home's Recommended, Trending and Following tabs and Search, from the
 * launcher against the API stand-in. Pages are asked for as a person asks: by scrolling a list to
 * its end.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    private final AppHost host = new AppHost();

    /** Recommended shows the first page of bundles, the next page when scrolled to the end; both stored; channels refreshed. */
    @Test
    public void recommendedPagesAreShownAndStored() throws Exception {
        host.skipToHome();
        RecyclerView list = list(R.id.RECOMMENDED_rv);
        List<String> expected = titles(AppHost.apiGet("/bundles?page=" + encode("{\"skip\":0,\"limit\":40}")));
        host.runUntil(() -> list.getAdapter().getItemCount() == 20, 20000);
        assertEquals(expected.subList(0, 20), storedRecommended());

        scrollToEnd(list);
        host.runUntil(() -> list.getAdapter().getItemCount() == expected.size(), 20000);
        assertEquals(expected, storedRecommended());
        scrollToEnd(list);
        assertTrue(host.describe(), host.describe().contains(expected.get(expected.size() - 1)));

        // the channels for Android, fetched once a page came
        Set<String> android = new TreeSet<>();
        for (JsonElement channel : AppHost.apiGet("/channels").getAsJsonArray()) {
            if (channel.getAsJsonObject().get("platform").getAsString().contains("android")) {
                android.add(channel.getAsJsonObject().get("_id").getAsString());
            }
        }
        Set<String> stored = new TreeSet<>();
        for (Channels channel : BTTApplication.getInstance().getChannelsDao().loadAll()) {
            stored.add(channel.get_id());
        }
        assertEquals(android, stored);
    }

    /**
     * Signed in: a bundle played from Recommended comes back, after a refresh, as the recent
     * row under the play-again row, and every bundle of the page still shows; the recent row
     * opens that bundle again.
     */
    @Test
    public void recommendedShowsPlayAgainAndRecentRowsWhenSignedIn() throws Exception {
        host.playableMedia(200000);
        host.signIn("demo@example.com", "demo1234");
        RecyclerView list = list(R.id.RECOMMENDED_rv);
        List<String> expected = titles(AppHost.apiGet("/bundles?page=" + encode("{\"skip\":0,\"limit\":40}")));
        host.runUntil(() -> list.getAdapter().getItemCount() == 20, 20000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        host.runUntil(() -> player() != null && BTTApplication.getInstance().getRecommendedRecentDao().count() == 1, 20000);
        host.click(R.id.btn_minimize);
        host.drawFrames(1000);
        assertTrue(player().isPlayerMinimized());

        pullToRefresh(R.id.swipeContainer);
        host.runUntil(() -> list.getAdapter().getItemViewType(5) != 0, 20000);
        list.scrollToPosition(6);
        host.runFor(300);
        assertTrue(list.findViewHolderForAdapterPosition(5) instanceof RecommendedAdapter.PlayAgainHolder);
        assertEquals(20 + 2, list.getAdapter().getItemCount());
        View recent = list.findViewHolderForAdapterPosition(6).itemView;
        assertEquals(expected.get(0), ((TextView) recent.findViewById(R.id.RECENT_titleTxt)).getText().toString());
        // the page's 20 bundles around the two rows, the last one too
        assertEquals(expected.subList(0, 20), rowTexts(list, R.id.RECOMMENDED_albumTitleTxt).subList(0, 20));

        list.scrollToPosition(6);
        host.runFor(300);
        list.findViewHolderForAdapterPosition(6).itemView.performClick();
        host.drawFrames(1000);
        assertFalse(player().isPlayerMinimized());
        assertTrue(host.describe(), AppHost.texts(player().getView()).contains(expected.get(0)));
    }

    /** Trending's pages from /trends, a pull to refresh back to the first page; Recommended's next page still right after it. */
    @Test
    public void trendingPagesAndRefresh() throws Exception {
        host.skipToHome();
        RecyclerView recommended = list(R.id.RECOMMENDED_rv);
        host.runUntil(() -> recommended.getAdapter().getItemCount() == 20, 20000);
        selectTab(1);
        RecyclerView trending = list(R.id.TREND_trendingRV);
        List<String> expected = titles(AppHost.apiGet("/trends?page=1&size=20"));
        expected.addAll(titles(AppHost.apiGet("/trends?page=2&size=20")));
        host.runUntil(() -> trending.getAdapter().getItemCount() == 20, 20000);
        assertEquals(expected.subList(0, 20), storedTrending());

        scrollToEnd(trending);
        host.runUntil(() -> trending.getAdapter().getItemCount() == expected.size(), 20000);
        scrollToEnd(trending);
        assertTrue(host.describe().contains(expected.get(expected.size() - 1)));

        trending.scrollToPosition(0);
        pullToRefresh(R.id.TREND_swipeRefreshLayout);
        host.runUntil(() -> trending.getAdapter().getItemCount() == 20, 20000);
        assertEquals(expected.subList(0, 20), storedTrending());

        // back on Recommended, its next page still comes after the first
        List<String> bundles = titles(AppHost.apiGet("/bundles?page=" + encode("{\"skip\":0,\"limit\":40}")));
        selectTab(0);
        scrollToEnd(recommended);
        host.runUntil(() -> recommended.getAdapter().getItemCount() == bundles.size(), 20000);
        assertEquals(bundles, storedRecommended());
    }

    /**
     * Search shows the tags; typed text with no match falls back to other bundles (trailing
     * space and all), read to their end; after clearing, a text search and its second page, no
     * bundle skipped.
     */
    @Test
    public void searchTextPagesAndNoResultsFallback() throws Exception {
        host.skipToHome();
        host.click(R.id.HOME_searchImg);
        host.runUntil(() -> host.fragment() instanceof SearchFragment && host.describe().contains("LIVE"), 20000);
        for (JsonElement tag : AppHost.apiGet("/tags").getAsJsonArray()) {
            assertTrue(host.describe().contains(tag.getAsJsonObject().get("_id").getAsString().toUpperCase()));
        }

        typeSearch("zzz ");
        String firstOther = titles(AppHost.apiGet("/search/bundles?size=20&from=0")).get(0);
        host.runUntil(() -> host.describe().contains("No results for : zzz") && host.describe().contains(firstOther), 20000);
        // the fallback list read to its end, where its last page comes back empty
        List<String> others = titles(AppHost.apiGet("/search/bundles?size=100&from=0"));
        RecyclerView fallback = list(R.id.SEARCH_searchRecommendedRV);
        for (int page = 0; page < 3; page++) {
            scrollToEnd(fallback);
        }
        assertTrue(host.describe(), host.describe().contains(others.get(others.size() - 1)));

        host.current().findViewById(searchViewPart("search_close_btn")).performClick();
        typeSearch("e");
        List<String> expected = titles(AppHost.apiGet("/search/bundles?query=e&size=100&from=0"));
        assertTrue(expected.size() > 20);
        RecyclerView results = list(R.id.SEARCH_searchRV);
        host.runUntil(() -> results.isShown() && results.getAdapter().getItemCount() == 20, 20000);
        scrollToEnd(results);
        host.runUntil(() -> results.getAdapter().getItemCount() == expected.size(), 20000);
        scrollToEnd(results);
        assertTrue(host.describe(), host.describe().contains(expected.get(expected.size() - 1)));
    }

    /** A tag picked from Search's list gives that tag's bundles, and shuffle play opens them in the player. */
    @Test
    public void tagSearchAndShufflePlay() throws Exception {
        host.skipToHome();
        host.click(R.id.HOME_searchImg);
        host.runUntil(() -> host.fragment() instanceof SearchFragment && host.describe().contains("LIVE"), 20000);
        tagView(R.id.SEARCH_tagPicker, "LIVE").performClick();
        List<String> expected = titles(AppHost.apiGet("/search/bundles?query=tags:LIVE&size=20&from=0"));
        RecyclerView results = list(R.id.SEARCH_searchRV);
        host.runUntil(() -> results.isShown() && results.getAdapter().getItemCount() == expected.size() + 1, 20000);
        assertEquals("LIVE", ((TextView) host.current().findViewById(R.id.SEARCH_tagTxt)).getText().toString());

        host.runUntil(() -> results.findViewById(R.id.SHUFFLE_PLAY_lin) != null, 5000);
        results.findViewById(R.id.SHUFFLE_PLAY_lin).performClick();
        host.runUntil(() -> player() != null && player().isVisible() && showsAny(AppHost.texts(player().getView()), expected), 20000);
    }

    /** Signed in, Following lists the followed artists' bundles under their day header, with a suggested bundle closing the group. */
    @Test
    public void followingShowsFollowedBundlesWithSuggestion() throws Exception {
        host.signIn("demo@example.com", "demo1234");
        selectTab(2);
        List<String> followed = titles(AppHost.apiGet("/follows/bundles?size=20&page=1"));
        RecyclerView list = list(R.id.FOLLOWING_recyclerView);
        host.runUntil(() -> list != null && list.getAdapter().getItemCount() == followed.size()
                && host.describe().contains("a year ago"), 20000);
        assertEquals(new TreeSet<>(followed), new TreeSet<>(rowTexts(list, R.id.FOLLOWING_articleNameTxt)));

        // the suggestion under the group's last bundle is the server's first recommendation
        String suggested = titles(AppHost.apiGet("/bundles?page=" + encode("{\"skip\":0,\"limit\":" + followed.size() + "}"))).get(0);
        View last = list.findViewHolderForAdapterPosition(followed.size() - 1).itemView;
        assertEquals(suggested, ((TextView) last.findViewById(R.id.FOLLOWING_FOOTER_bundleNameTxt)).getText().toString());
        assertTrue(last.findViewById(R.id.FOLLOWING_FOOTER_rootLin).isShown());
    }

    /** A new user who follows no one gets suggested artists on Following, and follows one from there. */
    @Test
    public void followingSuggestsArtistsAndFollowsOne() throws Exception {
        signUpWithLink("Following Tester", "following-" + System.nanoTime() + "@example.com");
        selectTab(2);
        List<String> suggested = new ArrayList<>();
        for (JsonElement artist : AppHost.apiGet("/user/recommended-artists").getAsJsonArray()) {
            suggested.add(artist.getAsJsonObject().get("name").getAsString());
        }
        RecyclerView list = list(R.id.FOLLOWING_recyclerView);
        host.runUntil(() -> host.describe().contains(suggested.get(0)), 20000);
        assertEquals(new TreeSet<>(suggested), new TreeSet<>(rowTexts(list, R.id.PRF_FOLL_userNameTxt)));

        list.scrollToPosition(0);
        host.runFor(300);
        View row = null;
        for (int i = 0; i < list.getChildCount() && row == null; i++) {
            if (list.getChildAt(i).findViewById(R.id.PRF_FOLL_followTxt) != null) {
                row = list.getChildAt(i);
            }
        }
        String name = ((TextView) row.findViewById(R.id.PRF_FOLL_userNameTxt)).getText().toString();
        row.findViewById(R.id.PRF_FOLL_followTxt).performClick();
        View followRow = row;
        host.runUntil(() -> followRow.findViewById(R.id.PRF_FOLL_followingTxt).isShown(), 10000);
        assertFalse(row.findViewById(R.id.PRF_FOLL_followTxt).isShown());
        List<String> follows = new ArrayList<>();
        for (JsonElement artist : AppHost.apiGet("/follows").getAsJsonArray()) {
            follows.add(artist.getAsJsonObject().get("name").getAsString());
        }
        assertEquals(Collections.singletonList(name), follows);
    }

    // ---- the person's steps ----

    /** Signs up with a fresh e-mail and opens the mailed confirmation link: Home, signed in. */
    private void signUpWithLink(String name, String email) throws Exception {
        host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        host.runUntil(() -> host.fragment() instanceof WelcomeFragment, 30000);
        host.click(R.id.WELCOME_connectEmailBtn);
        host.runUntil(() -> host.fragment() instanceof SignUpFragment, 5000);
        host.type(R.id.SIGNUP_nameEdt, name);
        host.type(R.id.SIGNUP_emailEdt, email);
        host.click(R.id.SIGNUP_createAccountBtn);
        host.runUntil(() -> host.fragment() instanceof CheckEmailFragment, 10000);
        host.deliver(new Intent(Intent.ACTION_VIEW, Uri.parse(mailFor(email))));
        host.runUntil(() -> host.current() instanceof DiscoveryActivity && host.fragment() instanceof HomePagerFragment, 20000);
    }

    private void selectTab(int position) {
        TabLayout tabs = (TabLayout) host.current().findViewById(R.id.HOME_tab_layout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(position).performClick();
        host.runFor(300);
    }

    /** Scrolls the list down to its end, as a fling would; the app's scroll listener does the rest. */
    private void scrollToEnd(RecyclerView list) {
        list.scrollBy(0, 1000000);
        host.runFor(300);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        host.runFor(300);
    }

    /**
     * A finger pulls the list down from its top and lets go; the spinner slides in, a view
     * animation whose end tells the app (run here the platform's way, by drawn frames).
     */
    private void pullToRefresh(int swipeLayoutId) {
        View layout = host.current().findViewById(swipeLayoutId);
        ShadowView.setUseRealViewAnimations(true);
        try {
            long time = SystemClock.uptimeMillis();
            float x = layout.getWidth() / 2f;
            layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 10, 0));
            for (int step = 1; step <= 10; step++) {
                layout.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 16, MotionEvent.ACTION_MOVE, x, 10 + step * 60, 0));
            }
            layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, x, 610, 0));
            host.drawFrames(500);
        } finally {
            ShadowView.setUseRealViewAnimations(false);
        }
    }

    /** Types into Search's text field. */
    private void typeSearch(String text) {
        host.type(searchViewPart("search_src_text"), text);
    }

    /** A part of the platform's SearchView on the Search screen, by its framework name. */
    private int searchViewPart(String name) {
        return host.current().getResources().getIdentifier("android:id/" + name, null, null);
    }

    /** The tag of a tag list, by its text. */
    private View tagView(int pickerId, String text) {
        ViewGroup picker = (ViewGroup) host.current().findViewById(pickerId);
        for (int row = 0; row < picker.getChildCount(); row++) {
            ViewGroup tags = (ViewGroup) picker.getChildAt(row);
            for (int i = 0; i < tags.getChildCount(); i++) {
                if (text.equals(((TextView) tags.getChildAt(i)).getText().toString())) {
                    return tags.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no tag " + text + " on " + host.describe());
    }

    private static boolean showsAny(String texts, List<String> wanted) {
        for (String text : wanted) {
            if (texts.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private PlayerFragment player() {
        return (PlayerFragment) ((DiscoveryActivity) host.current()).getSupportFragmentManager()
                .findFragmentByTag(DiscoveryActivity.PRIMARY_PLAYER);
    }

    /** A text of each row, read down the whole list. */
    private List<String> rowTexts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            host.runFor(100);
            TextView text = (TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(textId);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    private RecyclerView list(int id) {
        return (RecyclerView) host.current().findViewById(id);
    }

    // ---- the DB and the server ----

    private static List<String> storedRecommended() {
        List<String> titles = new ArrayList<>();
        for (Recommendation row : BTTApplication.getInstance().getRecommendationDao().queryBuilder()
                .orderAsc(RecommendationDao.Properties.RowId).list()) {
            titles.add(row.getRecommendedBundle().getTitle());
        }
        return titles;
    }

    private static List<String> storedTrending() {
        List<String> titles = new ArrayList<>();
        for (Trending row : BTTApplication.getInstance().getTrendingDao().loadAll()) {
            titles.add(row.getTrendingBundle().getTitle());
        }
        return titles;
    }

    private static List<String> titles(JsonElement list) {
        List<String> titles = new ArrayList<>();
        for (JsonElement element : list.getAsJsonArray()) {
            titles.add(element.getAsJsonObject().get("title").getAsString());
        }
        return titles;
    }

    /** The latest link the API stand-in mailed to this address. */
    private static String mailFor(String email) throws Exception {
        String link = null;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("bundle.api.mailbox", "target/api-stub/mailbox.txt")), StandardCharsets.UTF_8)) {
            String[] parts = line.split("\t", 2);
            if (parts.length == 2 && parts[0].equals(email)) {
                link = parts[1];
            }
        }
        assertNotNull("no mail for " + email, link);
        return link;
    }

    private static String encode(String text) throws Exception {
        return URLEncoder.encode(text, "UTF-8");
    }
}
