package com.brarevio.v3;

import static org.junit.Assert.fail;

import android.app.Application;

import adstub.AdServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Runs the v3 SDK against the ad stand-in. The SDK is a library, so the tests run with a plain
 * Application rather than the app's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class AdStubTestBase {
    protected AdServer server;

    @Before
    public void startServer() throws Exception {
        // SpotX keeps its core for the life of the process, while each test gets a new
        // Application: start every test with an SDK that has not been initialized.
        Field core = SpotX.class.getDeclaredField("_ctx");
        core.setAccessible(true);
        core.set(null, null);

        server = new AdServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * SpotX initialized and pointed at the stand-in.
     */
    protected void initialize() {
        SpotX.initialize(RuntimeEnvironment.getApplication());
        SpotX.setConfigurationValue("spot_market_request.vast_search_url", server.url("/vast/2.0/"));
    }

    /**
     * The ad service's answer for one channel, given as it is: a VAST with no ad, a body that is
     * not XML.
     */
    protected void answer(String channel, String body) {
        server.handle("/vast/2.0/" + channel, exchange -> AdServer.respond(exchange, "text/xml", body));
    }

    /**
     * Ad searches for "wrapper-<channel>" are answered with a VAST Wrapper whose VASTAdTagURI asks
     * the stand-in for <channel>.
     */
    protected void serveWrappers() {
        server.handle("/vast/2.0/wrapper-", exchange -> {
            String channel = exchange.getRequestURI().getPath().substring("/vast/2.0/wrapper-".length());
            AdServer.respond(exchange, "text/xml", "<VAST version=\"2.0\"><Ad id=\"wrapper\"><Wrapper>"
                    + "<AdSystem>adstub</AdSystem><VASTAdTagURI>" + server.url("/vast/2.0/" + channel) + "</VASTAdTagURI>"
                    + "<Impression>" + server.url("/beacon/wrapper/impression") + "</Impression>"
                    + "</Wrapper></Ad></VAST>");
        });
    }

    protected static SpotXAdGroup get(Future<SpotXAdGroup> future) throws Exception {
        return future.get(20, TimeUnit.SECONDS);
    }

    protected static List<SpotXAd> ads(SpotXAdGroup group) {
        List<SpotXAd> ads = new ArrayList<>();
        for (SpotXAd ad : group) {
            ads.add(ad);
        }
        return ads;
    }

    /**
     * The requests received so far whose path starts with prefix.
     */
    protected List<String> hits(String prefix) {
        List<String> hits = new ArrayList<>();
        for (String request : server.requests) {
            if (request.startsWith(prefix)) {
                hits.add(request);
            }
        }
        return hits;
    }

    /**
     * Beacons are sent from the SDK's network threads: waits until the stand-in has received
     * each of paths, as often as it is named, then a little longer so that a beacon sent twice
     * shows up in hits().
     */
    protected void awaitHits(String... paths) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            List<String> left = new ArrayList<>(Arrays.asList(paths));
            for (String request : server.requests) {
                left.remove(request);
            }
            if (left.isEmpty()) {
                Thread.sleep(300);
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("Not received: " + left + " (received: " + server.requests + ")");
            }
            Thread.sleep(20);
        }
    }
}
