/*
 * Checks the SDK's static lifecycle: an initialize and URL setting route searches to the server
 * with app details in the query, a second initialize leaves the first setup in force, and use
 * before initialize fails with an assertion message. The base class clears the SDK's stored core
 * before each test, which is what makes the uninitialized case reachable.
 */
package com.brarevio.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import java.net.URLDecoder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * SpotX.initialize and configuration values.
 */
public class SpotXTest extends AdStubTestBase {

    @Test
    public void configuredSearchUrlReceivesTheAdRequest() throws Exception {
        // Initializes by hand rather than through initialize(), so the test shows the two calls
        // that make up the setup.
        SpotX.initialize(RuntimeEnvironment.getApplication());
        SpotX.setConfigurationValue("spot_market_request.vast_search_url", server.url("/vast/2.0/"));

        SpotXAdGroup group = get(SpotX.newAdBuilder("85394").load());

        assertEquals(1, ads(group).size());
        String request = URLDecoder.decode(hits("/vast/2.0/").get(0), "UTF-8");
        assertTrue(request, request.startsWith("/vast/2.0/85394?"));
        // Besides the channel, the search carries the SDK version and the app's bundle as app[...]
        // parameters.
        assertTrue(request, request.contains("app[sdkversion]=3.0.1"));
        assertTrue(request, request.contains("app[bundle]=com.brinodex.bundle"));
    }

    @Test
    public void secondInitializeKeepsTheFirstCoreAndItsSettings() throws Exception {
        initialize();
        // The second initialize comes from another context; the load still reaching the server
        // shows the URL set through the first core was kept.
        SpotX.initialize(Robolectric.buildActivity(Activity.class).setup().get());

        assertEquals(1, ads(get(SpotX.newAdBuilder("85394").load())).size());
    }

    @Test
    public void sdkUsedBeforeInitializeFails() {
        // Nothing here calls initialize, and the base class cleared the SDK's core, so both calls
        // meet the uninitialized state.
        try {
            SpotX.newAdBuilder("85394");
            fail();
        } catch (RuntimeException e) {
            assertEquals("Assertion Failed: SpotX has not been initialized!", e.getMessage());
        }
        try {
            SpotX.setConfigurationValue("spot_market_request.vast_search_url", server.url("/vast/2.0/"));
            fail();
        } catch (RuntimeException e) {
            assertEquals("Assertion Failed: SpotX has not been initialized!", e.getMessage());
        }
    }
}
