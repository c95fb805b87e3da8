/*
 * Prepares a host activity, a container and the server URL, runs the marked block unchanged, then
 * runs the looper and waits for the first ad's impression and start beacons.
 */
package com.brarevio.v3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.brarevio.v3.view.InlinePresentationController;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Runs the README's v3 example, line for line, against the ad stand-in.
 */
public class ReadmeExampleTest extends AdStubTestBase {

    @Test
    public void readmeExampleShowsAnAdInline() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        String adServerUrl = server.url("/vast/2.0/");

        // README example: begin
        SpotX.initialize(activity);
        SpotX.setConfigurationValue("spot_market_request.vast_search_url", adServerUrl);
        // Future.get() with no timeout, as the example writes it, unlike the 20 s limit of the
        // base class's get.
        SpotXAdGroup group = SpotX.newAdBuilder("85394").load().get();
        new InlinePresentationController(group, container).play();
        // README example: end

        shadowOf(Looper.getMainLooper()).idle();
        // idle() lets play() start the video before the two beacons are awaited.
        awaitHits("/beacon/1/impression", "/beacon/1/start");
    }
}
