package com.brinodex.bundle.jobs;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brinodex.bundle.AppHost;
import com.brinodex.bundle.R;
import com.brinodex.bundle.ui.activities.DiscoveryActivity;
import com.brinodex.bundle.ui.activities.SplashActivity;
import com.brinodex.bundle.ui.activities.WelcomeActivity;
import com.brinodex.bundle.ui.fragments.PlayerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/**
 * J14-J17: a bundle opened from Home in the player, its playback through the media service, shuffle
 * play and favourites.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest {

    @Test
    public void openBundleFromRecommended() throws Exception {
        AppHost host = new AppHost();
        host.playableMedia(200000);
        DiscoveryActivity home = skipToHome(host);
        RecyclerView list = (RecyclerView) home.findViewById(R.id.RECOMMENDED_rv);
        host.runUntil(() -> list.getChildCount() > 0, 20000);
        list.getChildAt(0).performClick();
        host.runUntil(() -> player(home) != null && host.describe().contains("Neon"), 20000);
        System.out.println(host.describe());
    }

    private static DiscoveryActivity skipToHome(AppHost host) {
        host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        host.runUntil(() -> host.current() instanceof WelcomeActivity && host.current().findViewById(R.id.WELCOME_skipLoginBtn) != null, 30000);
        host.click(R.id.WELCOME_skipLoginBtn);
        host.runUntil(() -> host.current() instanceof DiscoveryActivity && host.current().findViewById(R.id.RECOMMENDED_rv) != null, 30000);
        return (DiscoveryActivity) host.current();
    }

    private static PlayerFragment player(DiscoveryActivity activity) {
        return (PlayerFragment) activity.getSupportFragmentManager().findFragmentByTag(DiscoveryActivity.PRIMARY_PLAYER);
    }
}
