package com.brinodex.bundle;

import android.content.Intent;

import com.brinodex.bundle.ui.activities.DiscoveryActivity;
import com.brinodex.bundle.ui.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): the launcher activity under Robolectric against the API stand-in,
 * left to its own navigation; prints what shows and writes target/screens/start.png. Then, as a
 * person would, taps Skip and shows Home (target/screens/home.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        host.runUntil(() -> !(host.current() instanceof SplashActivity) && host.fragment() != null, 30000);
        host.runFor(1000);
        System.out.println("On screen: " + host.describe());
        System.out.println("Screenshot: " + host.screenshot("start"));

        host.click(R.id.WELCOME_skipLoginBtn);
        host.runUntil(() -> host.current() instanceof DiscoveryActivity && host.describe().split("\n").length > 8, 30000);
        host.runFor(1000);
        System.out.println("After Skip: " + host.describe());
        System.out.println("Screenshot: " + host.screenshot("home"));
    }
}
