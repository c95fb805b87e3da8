/*
 * Loads ad groups from the local AdServer, plays them through the inline controller or the
 * SpotXActivity interstitial, and drives playback by hand under Robolectric. idle() runs
 * main-looper tasks that are already due, idleFor moves the looper clock so progress updates fire,
 * and completion or error is raised by calling the VideoView shadow's listeners. An Events
 * observer, registered before play(), turns each callback into a string, so each test compares the
 * whole ordered list. Beacon paths are then awaited on the server; the first ad is index 0 in
 * events but /beacon/1 in paths.
 */
package com.brarevio.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.brarevio.v3.view.InlinePresentationController;
import com.brarevio.v3.view.InterstitialPresentationController;
import com.brarevio.v3.view.SpotXActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * A loaded group shown inline (InlinePresentationController) and as an interstitial
 * (v3.view.SpotXActivity); the group's observers hear the playback events and the tracking
 * beacons reach the stand-in.
 */
public class PresentationTest extends AdStubTestBase {
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() {
        // The base class has already reset the SDK and started the server; the container is the
        // activity's whole content, so the controller's views attach to a real window.
        initialize();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @Test
    public void inlineAdPlaysAndSendsItsBeacons() throws Exception {
        SpotXAdGroup group = get(SpotX.newAdBuilder("85394").load());
        Events events = new Events(group);

        // play() only queues the start, so idle() must run before videoIn can find the VideoView.
        new InlinePresentationController(group, container).play();
        idle();
        VideoView video = videoIn(container);
        // Seeks to 7500, 15000 and 22500 ms, a quarter, half and three quarters of the 30 s ad
        // this channel yields; the 250 ms of looper time after each seek lets a progress update
        // report the new position, giving the time events and the quartile beacons.
        for (int ms = 7500; ms <= 22500; ms += 7500) {
            video.seekTo(ms);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        // Child 0 is the view the controller added to the container.
        tap(container.getChildAt(0));
        shadowOf(video).getOnCompletionListener().onCompletion(new MediaPlayer());

        assertEquals(Arrays.asList("groupStart", "time 0:0", "start 0", "time 0:7500", "time 0:15000",
                "time 0:22500", "click 0", "complete 0", "groupComplete"), events.list);
        // awaitHits only checks that each path arrived, not the order of arrival.
        awaitHits("/beacon/1/impression", "/beacon/1/start", "/beacon/1/creativeView",
                "/beacon/1/firstQuartile", "/beacon/1/midpoint", "/beacon/1/thirdQuartile",
                "/beacon/1/clickTracking", "/beacon/1/complete");
        // The click is expected to have asked the host activity to start an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void interstitialAdPlaysInSpotXActivityWhichFinishesAfterIt() throws Exception {
        SpotXAdGroup group = get(SpotX.newAdBuilder("85394").load());
        Events events = new Events(group);

        // show() asks the host activity to start SpotXActivity; Robolectric only records that
        // intent, so the test builds the activity from it, since one built without it finishes at
        // once (see the next test).
        InterstitialPresentationController.show(activity, group);
        Intent started = shadowOf(activity).getNextStartedActivity();
        ActivityController<SpotXActivity> spotx = Robolectric.buildActivity(SpotXActivity.class, started).setup();
        idle();
        // The interstitial's ad view is child 0 of the activity's content root.
        ViewGroup content = spotx.get().findViewById(android.R.id.content);
        VideoView video = videoIn(content);
        // Only the midpoint is reached here, so no thirdQuartile beacon is awaited.
        video.seekTo(15000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        tap(content.getChildAt(0));
        shadowOf(video).getOnCompletionListener().onCompletion(new MediaPlayer());

        assertEquals(Arrays.asList("groupStart", "time 0:0", "start 0", "time 0:15000", "click 0",
                "complete 0", "groupComplete"), events.list);
        assertTrue(spotx.get().isFinishing());
        awaitHits("/beacon/1/impression", "/beacon/1/start", "/beacon/1/creativeView",
                "/beacon/1/firstQuartile", "/beacon/1/midpoint", "/beacon/1/clickTracking",
                "/beacon/1/complete");
    }

    @Test
    public void spotXActivityStartedWithoutAGroupCloses() {
        // Built with no intent, the activity is already finishing when setup() returns.
        assertTrue(Robolectric.buildActivity(SpotXActivity.class).setup().get().isFinishing());
    }

    @Test
    public void eachAdOfAGroupSendsOnlyItsOwnBeacons() throws Exception {
        SpotXAdGroup group = get(SpotX.newAdBuilder("85394").loadWithCount(2));
        Events events = new Events(group);

        new InlinePresentationController(group, container).play();
        idle();
        // The first ad completes without any seek, so it produces no quartile events; the idle()
        // after it lets the controller put the second ad's VideoView in place before videoIn looks
        // again.
        shadowOf(videoIn(container)).getOnCompletionListener().onCompletion(new MediaPlayer());
        idle();
        VideoView second = videoIn(container);
        second.seekTo(7500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        shadowOf(second).getOnCompletionListener().onCompletion(new MediaPlayer());

        assertEquals(Arrays.asList("groupStart", "time 0:0", "start 0", "complete 0", "time 1:0",
                "start 1", "time 1:7500", "complete 1", "groupComplete"), events.list);
        awaitHits("/beacon/1/impression", "/beacon/1/complete", "/beacon/2/impression",
                "/beacon/2/firstQuartile", "/beacon/2/complete");
        // Each of these beacons must arrive exactly once per ad; the 300 ms awaitHits waits after
        // the last hit gives a duplicate time to show up.
        for (String beacon : new String[]{"impression", "start", "complete"}) {
            assertEquals(beacon, 1, hits("/beacon/1/" + beacon).size());
            assertEquals(beacon, 1, hits("/beacon/2/" + beacon).size());
        }
        // Ad 0 never passed 7500 ms, so this shows the second ad's firstQuartile was not sent
        // under the first ad's path.
        assertEquals(0, hits("/beacon/1/firstQuartile").size());
    }

    @Test
    public void failedAdSendsItsErrorBeaconAndTheNextAdPlays() throws Exception {
        SpotXAdGroup group = get(SpotX.newAdBuilder("85394").loadWithCount(2));
        Events events = new Events(group);

        new InlinePresentationController(group, container).play();
        // The error is raised before any idle(), so the first ad never starts: no "time 0:0" or
        // "start 0", no impression for /beacon/1, and the group moves on to the second ad.
        shadowOf(videoIn(container)).getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        idle();

        assertEquals(Arrays.asList("groupStart", "error 0", "time 1:0", "start 1"), events.list);
        awaitHits("/beacon/1/error", "/beacon/2/impression");
        assertEquals(1, hits("/beacon/2/impression").size());
        assertEquals(0, hits("/beacon/1/impression").size());
    }

    @Test
    public void emptyGroupCompletesAtOnce() throws Exception {
        answer("empty", "<VAST version=\"2.0\"></VAST>");
        SpotXAdGroup group = get(SpotX.newAdBuilder("empty").load());
        Events events = new Events(group);

        // With no ads, play() reports both group events before returning, with no idle() and no
        // view added.
        new InlinePresentationController(group, container).play();

        assertEquals(Arrays.asList("groupStart", "groupComplete"), events.list);
        assertEquals(0, container.getChildCount());
    }

    /**
     * Runs the main-looper tasks already due without moving the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search in child order; returns the first VideoView found, or null when there is
     * none.
     */
    private static VideoView videoIn(View view) {
        if (view instanceof VideoView) {
            return (VideoView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                VideoView video = videoIn(((ViewGroup) view).getChildAt(i));
                if (video != null) {
                    return video;
                }
            }
        }
        return null;
    }

    /**
     * A DOWN and an UP at the same instant at (10,10) in the view's own coordinates, sent through
     * dispatchTouchEvent so the view's own touch handling decides whether it is a click.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /**
     * Records a group's events, naming each ad by its place in the group.
     */
    private static class Events implements SpotXAdGroup.Observer {
        /**
         * Event strings in the order the callbacks arrived; the tests compare it whole.
         */
        final List<String> list = new ArrayList<>();
        /**
         * The group's ads in iteration order, read once at construction; indexOf gives -1 for an
         * ad not among them.
         */
        private final List<SpotXAd> _ads;

        /**
         * Registering here, before any play(), is what lets groupStart be recorded.
         */
        Events(SpotXAdGroup group) {
            _ads = ads(group);
            group.registerObserver(this);
        }

        @Override
        public void onGroupStart() {
            list.add("groupStart");
        }

        @Override
        public void onStart(SpotXAd ad) {
            list.add("start " + _ads.indexOf(ad));
        }

        @Override
        public void onTimeUpdate(SpotXAd ad, int elapsed) {
            // The elapsed value is written as given, in milliseconds in these tests: seeking to
            // 7500 gives "time 0:7500".
            list.add("time " + _ads.indexOf(ad) + ":" + elapsed);
        }

        @Override
        public void onComplete(SpotXAd ad) {
            list.add("complete " + _ads.indexOf(ad));
        }

        @Override
        public void onGroupComplete() {
            list.add("groupComplete");
        }

        @Override
        public void onSkip(SpotXAd ad) {
            list.add("skip " + _ads.indexOf(ad));
        }

        @Override
        public void onError(SpotXAd ad, Error error) {
            list.add("error " + _ads.indexOf(ad));
        }

        @Override
        public void onClick(SpotXAd ad) {
            list.add("click " + _ads.indexOf(ad));
        }
    }
}
