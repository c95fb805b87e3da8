package com.brinodex.bundle.jobs;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinodex.bundle.AppHost;
import com.brinodex.bundle.R;
import com.brinodex.bundle.media.MediaService;
import com.brinodex.bundle.ui.activities.DiscoveryActivity;
import com.brinodex.bundle.ui.activities.SplashActivity;
import com.brinodex.bundle.ui.activities.WelcomeActivity;
import com.brinodex.bundle.ui.fragments.ProfilePagerFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The user profile from Home's profile icon (Welcome when signed out), its header
 * and the tabs Recent, Favourites and Following, run from the launcher against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    private final AppHost host = new AppHost();

    /** The header, the three tabs; Recent pages through 25 plays; Favourites and Following show the account's. */
    @Test
    public void profileShowsHeaderAndTabs() throws Exception {
        WebAccount account = WebAccount.create("Pat Listener");
        List<String> played = new ArrayList<>();
        for (JsonObject file : playableFiles().subList(0, 25)) {
            account.call("POST", "/files/" + file.get("id").getAsString() + "/plays", null);
            played.add(file.get("title").getAsString());
        }
        account.call("POST", "/follows/u-kofi", null);
        account.call("POST", "/favorites/bundles/b05", null);

        host.signIn(account.email, account.password);
        host.click(R.id.HOME_profileImg);
        host.runUntil(() -> host.fragment() instanceof ProfilePagerFragment
                && "Pat Listener".equals(text(R.id.PROFILE_userNameTxt)), 10000);
        assertEquals("P", text(R.id.PROFILE_userImgTxt));
        assertEquals("[RECENT, FAVOURITES, FOLLOWING]", tabTitles().toString());

        // Recent: a page of 20, then scrolling to the end brings the other 5
        RecyclerView recent = (RecyclerView) host.current().findViewById(R.id.PRF_RECENT_recyclerView);
        host.runUntil(() -> scrollThrough(recent, R.id.RECENT_articleNameTxt).size() == 20, 10000);
        host.runUntil(() -> scrollThrough(recent, R.id.RECENT_articleNameTxt).size() == 25, 10000);
        List<String> shown = scrollThrough(recent, R.id.RECENT_articleNameTxt);
        Collections.sort(shown);
        Collections.sort(played);
        assertEquals(played, shown);

        // Favourites: the favourite bundle; Following: the followed artist
        selectTab(1);
        View favourites = host.current().findViewById(R.id.PRF_FAV_Recycler_view);
        host.runUntil(() -> AppHost.texts(favourites).contains("Lagos Nights"), 10000);
        selectTab(2);
        View following = host.current().findViewById(R.id.PRF_FOLL_RecyclerView);
        host.runUntil(() -> AppHost.texts(following).contains("Kofi Mensah"), 10000);
    }

    /**
     * With nothing played and no favourites: Recent and Favourites each recommend bundles, 20 a
     * page, and scrolling on shows the rest with none left out.
     */
    @Test
    public void emptyTabsRecommendEveryBundle() throws Exception {
        WebAccount account = WebAccount.create("Nia New");
        List<String> all = new ArrayList<>();
        for (JsonElement bundle : account.call("GET", "/search/bundles?size=100&from=0", null).getAsJsonArray()) {
            all.add(bundle.getAsJsonObject().get("title").getAsString());
        }
        assertTrue(all.size() > 20);

        host.signIn(account.email, account.password);
        host.click(R.id.HOME_profileImg);
        host.runUntil(() -> host.fragment() instanceof ProfilePagerFragment, 10000);
        RecyclerView recent = (RecyclerView) host.current().findViewById(R.id.PRF_RECENT_recyclerView);
        host.runUntil(() -> scrollThrough(recent, R.id.PRF_FAV_bundleTxt).size() == 20, 10000);
        // a recommended bundle opens in the player at the first tap
        ListRows.tapRow(host, recent, all.get(0));
        MediaService media = host.service(MediaService.class).get();
        host.runUntil(() -> media.getCurrentBundle(DiscoveryActivity.PRIMARY_PLAYER) != null
                && all.get(0).equals(media.getCurrentBundle(DiscoveryActivity.PRIMARY_PLAYER).getTitle()), 20000);
        host.runUntil(() -> scrollThrough(recent, R.id.PRF_FAV_bundleTxt).size() > 20, 10000);
        assertEquals(all, scrollThrough(recent, R.id.PRF_FAV_bundleTxt));

        selectTab(1);
        RecyclerView favourites = (RecyclerView) host.current().findViewById(R.id.PRF_FAV_Recycler_view);
        host.runUntil(() -> scrollThrough(favourites, R.id.PRF_FAV_bundleTxt).size() == 20, 10000);
        host.runUntil(() -> scrollThrough(favourites, R.id.PRF_FAV_bundleTxt).size() > 20, 10000);
        assertEquals(all, scrollThrough(favourites, R.id.PRF_FAV_bundleTxt));
    }

    /** Signed out: the profile icon opens Welcome. */
    @Test
    public void profileIconWhenSignedOutOpensWelcome() {
        host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        host.runUntil(() -> host.current() instanceof WelcomeActivity
                && host.current().findViewById(R.id.WELCOME_skipLoginBtn) != null, 30000);
        host.click(R.id.WELCOME_skipLoginBtn);
        host.runUntil(() -> host.current() != null && host.current().findViewById(R.id.HOME_profileImg) != null, 20000);
        host.click(R.id.HOME_profileImg);
        host.runUntil(() -> host.current() instanceof WelcomeActivity, 10000);
    }

    // ---- what shows ----

    private String text(int id) {
        return ((TextView) host.current().findViewById(id)).getText().toString();
    }

    private List<String> tabTitles() {
        TabLayout tabs = (TabLayout) host.current().findViewById(R.id.PROFILE_tabLayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return titles;
    }

    private void selectTab(int position) {
        TabLayout tabs = (TabLayout) host.current().findViewById(R.id.PROFILE_tabLayout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(position).performClick();
        host.runFor(300);
    }

    /**
     * Scrolls the list from its top to its end as a person would and returns, by position, the
     * text the given view shows in each row seen. Reaching the end asks the app for its next page.
     */
    private static List<String> scrollThrough(RecyclerView list, int textId) {
        list.scrollBy(0, -1000000);
        TreeMap<Integer, String> seen = new TreeMap<>();
        while (true) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                TextView text = (TextView) row.findViewById(textId);
                if (text != null && row.isShown()) {
                    seen.put(list.getChildAdapterPosition(row), text.getText().toString());
                }
            }
            if (!list.canScrollVertically(1)) {
                return new ArrayList<>(seen.values());
            }
            list.scrollBy(0, Math.max(1, list.getHeight() / 2));
        }
    }

    // ---- the seed ----

    /** The audio and video files of the seed bundles: id (as the stand-in names it) and title. */
    private static List<JsonObject> playableFiles() {
        List<JsonObject> files = new ArrayList<>();
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(
                apistub.ApiServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement element : seed.getAsJsonArray("bundles")) {
            JsonObject bundle = element.getAsJsonObject();
            int n = 1;
            for (JsonElement fileElement : bundle.getAsJsonArray("files")) {
                JsonObject seedFile = fileElement.getAsJsonObject();
                String id = bundle.get("_id").getAsString() + "-f" + n++;
                if (!seedFile.get("kind").getAsString().equals("pdf")) {
                    JsonObject file = new JsonObject();
                    file.addProperty("id", id);
                    file.addProperty("title", seedFile.get("title").getAsString());
                    files.add(file);
                }
            }
        }
        return files;
    }
}
