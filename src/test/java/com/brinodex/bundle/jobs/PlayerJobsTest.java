package com.brinodex.bundle.jobs;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brinodex.bundle.AppHost;
import com.brinodex.bundle.R;
import com.brinodex.bundle.global.BTTApplication;
import com.brinodex.bundle.ui.activities.DiscoveryActivity;
import com.brinodex.bundle.ui.activities.SplashActivity;
import com.brinodex.bundle.ui.activities.WelcomeActivity;
import com.brinodex.bundle.ui.db.Bundles;
import com.brinodex.bundle.ui.fragments.PlayerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/**
 * J14-J17: a bundle opened from Home in the player, its playback through the media service, shuffle
 * play and favourites.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest {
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
        host.runUntil(() -> { String r = rows(rows); System.out.println("R " + r.replace("\n", " ")); if (!r.contains("Coastline") && Math.random() < 0.05) { for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) { System.out.println("T " + e.getKey().getName()); for (StackTraceElement el : e.getValue()) System.out.println("T    " + el); } } return r.contains("Coastline Sessions"); }, 20000);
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

        tapRow(rows, "Glass Hearts");
        host.runUntil(() -> player(home, DiscoveryActivity.SECONDARY_PLAYER) != null
                && text(player(home, DiscoveryActivity.SECONDARY_PLAYER), R.id.VD_artistNameTxt).equals("Aria Vance - Glass Hearts"), 20000);
        host.runUntil(primary::isPlayerMinimized, 5000);
        System.out.println("SECOND " + host.describe());
    }

    // ---- the person's steps ----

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
                row.performClick();
                host.runFor(300);
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + rows(list));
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
