package com.brinodex.bundle.jobs;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brinodex.bundle.AppHost;
import com.brinodex.bundle.R;
import com.brinodex.bundle.global.BTTApplication;
import com.brinodex.bundle.ui.activities.DiscoveryActivity;
import com.brinodex.bundle.ui.activities.SplashActivity;
import com.brinodex.bundle.ui.activities.WelcomeActivity;
import com.brinodex.bundle.ui.db.Channels;
import com.brinodex.bundle.ui.db.Recommendation;
import com.brinodex.bundle.ui.db.RecommendationDao;
import com.brinodex.bundle.ui.db.Trending;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Jobs J10-J13 of PLAN.md: Home's Recommended, Trending and Following tabs and Search, from the
 * launcher against the API stand-in. Pages are asked for as a person asks: by scrolling a list to
 * its end.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    private final AppHost host = new AppHost();

    /** J10: Recommended shows the first page of bundles, the next page when scrolled to the end; both stored; channels refreshed. */
    @Test
    public void recommendedPagesAreShownAndStored() throws Exception {
        skipToHome();
        RecyclerView list = list(R.id.RECOMMENDED_rv);
        List<String> expected = titles(get("/bundles?page=" + encode("{\"skip\":0,\"limit\":40}")));
        host.runUntil(() -> list.getAdapter().getItemCount() == 20, 20000);
        assertEquals(expected.subList(0, 20), storedRecommended());

        scrollToEnd(list);
        host.runUntil(() -> list.getAdapter().getItemCount() == expected.size(), 20000);
        assertEquals(expected, storedRecommended());
        scrollToEnd(list);
        assertTrue(host.describe(), host.describe().contains(expected.get(expected.size() - 1)));

        List<String> channels = new ArrayList<>();
        for (Channels channel : BTTApplication.getInstance().getChannelsDao().loadAll()) {
            channels.add(channel.get_id());
        }
        assertEquals("[ch-01, ch-02, ch-03]", channels.toString());
    }

    /** J11: Trending's pages from /trends, a pull to refresh back to the first page; Recommended's next page still right after it. */
    @Test
    public void trendingPagesAndRefresh() throws Exception {
        skipToHome();
        RecyclerView recommended = list(R.id.RECOMMENDED_rv);
        host.runUntil(() -> recommended.getAdapter().getItemCount() == 20, 20000);
        selectTab(1);
        RecyclerView trending = list(R.id.TREND_trendingRV);
        List<String> expected = titles(get("/trends?page=1&size=20"));
        expected.addAll(titles(get("/trends?page=2&size=20")));
        host.runUntil(() -> trending.getAdapter().getItemCount() == 20, 20000);
        assertEquals(expected.subList(0, 20), storedTrending());

        scrollToEnd(trending);
        host.runUntil(() -> trending.getAdapter().getItemCount() == expected.size(), 20000);
        scrollToEnd(trending);
        assertTrue(host.describe().contains(expected.get(expected.size() - 1)));

        trending.scrollToPosition(0);
        pullToRefresh(R.id.TREND_swipeRefreshLayout);
        host.runFor(3000);
        System.out.println("DBG2 " + trending.getAdapter().getItemCount() + " " + storedTrending().size() + " refreshing=" + ((android.support.v4.widget.SwipeRefreshLayout) host.current().findViewById(R.id.TREND_swipeRefreshLayout)).isRefreshing());
        host.runUntil(() -> trending.getAdapter().getItemCount() == 20, 20000);
        assertEquals(expected.subList(0, 20), storedTrending());

        // back on Recommended, its next page still comes after the first
        selectTab(0);
        scrollToEnd(recommended);
        host.runUntil(() -> recommended.getAdapter().getItemCount() == 22, 20000);
        assertEquals(titles(get("/bundles?page=" + encode("{\"skip\":0,\"limit\":40}"))), storedRecommended());
    }

    // ---- the person's steps ----

    private DiscoveryActivity skipToHome() {
        host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        host.runUntil(() -> host.current() instanceof WelcomeActivity && host.current().findViewById(R.id.WELCOME_skipLoginBtn) != null, 30000);
        host.click(R.id.WELCOME_skipLoginBtn);
        host.runUntil(() -> host.current() instanceof DiscoveryActivity && host.current().findViewById(R.id.RECOMMENDED_rv) != null, 30000);
        return (DiscoveryActivity) host.current();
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
    }

    /** A finger pulls the list down from its top and lets go. */
    private void pullToRefresh(int swipeLayoutId) {
        View layout = host.current().findViewById(swipeLayoutId);
        long time = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int step = 1; step <= 10; step++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 16, MotionEvent.ACTION_MOVE, x, 10 + step * 60, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, x, 610, 0));
        View decor = host.current().getWindow().getDecorView();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 10; i++) {
            host.runFor(50);
            Object attachInfo = org.robolectric.util.ReflectionHelpers.getField(decor, "mAttachInfo");
            org.robolectric.util.ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
            decor.draw(new android.graphics.Canvas(bitmap));
            View circle = org.robolectric.util.ReflectionHelpers.getField(layout, "mCircleView");
            android.view.animation.Animation a = circle.getAnimation();
            System.out.println("DBG anim=" + a + " started=" + (a == null ? null : a.hasStarted()) + " ended=" + (a == null ? null : a.hasEnded()) + " notify=" + org.robolectric.util.ReflectionHelpers.getField(layout, "mNotify") + " listener=" + org.robolectric.util.ReflectionHelpers.getField(layout, "mListener") + " circleShown=" + circle.isShown() + " vis=" + circle.getVisibility());
        }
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

    private static String encode(String text) throws Exception {
        return URLEncoder.encode(text, "UTF-8");
    }

    /** A GET to the API stand-in, signed out. */
    private static JsonElement get(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("bundle.api.url") + path).openConnection();
        assertEquals(path, 200, connection.getResponseCode());
        try (InputStreamReader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }
}
