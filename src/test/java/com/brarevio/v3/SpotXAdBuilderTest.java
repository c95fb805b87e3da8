/*
 * Checks what the ad builder sends and what it parses back: ad counts and durations, query
 * parameters, wrapper chains, charset and HTTPS handling, empty or broken answers, and the
 * assertion messages for bad arguments. Each test uses the initialized SDK from setUp, and most
 * results are read through the base class's get and ads helpers, with the server's request log
 * inspected through hits.
 */
package com.brarevio.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import adstub.AdServer;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.junit.Before;
import org.junit.Test;

/**
 * newAdBuilder(...).load / loadWithCount / loadWithDuration give a SpotXAdGroup parsed from
 * the stand-in's VAST answers.
 */
public class SpotXAdBuilderTest extends AdStubTestBase {

    @Before
    public void setUp() {
        // The base class resets the SDK before this runs, so every test starts from a fresh
        // initialize pointed at the server.
        initialize();
    }

    @Test
    public void loadLoadWithCountAndLoadWithDuration() throws Exception {
        List<SpotXAd> one = ads(get(SpotX.newAdBuilder("85394").load()));
        assertEquals(1, one.size());
        // Delta 0: the duration must be exactly 30.
        assertEquals(30, one.get(0).duration, 0);

        assertEquals(3, ads(get(SpotX.newAdBuilder("85394").loadWithCount(3))).size());

        // 30 s ads up to 70 s: two fit, the third search (VMaxd=10) finds none.
        server.requests.clear();
        assertEquals(2, ads(get(SpotX.newAdBuilder("85394").loadWithDuration(70))).size());
        // Each search asks for the time still left: 70, then 70 - 30 = 40, then 40 - 30 = 10,
        // which no 30 s ad fits, so searching stops with two ads.
        assertEquals(Arrays.asList("70", "40", "10"), queryValues(hits("/vast/2.0/85394"), "VMaxd"));
    }

    @Test
    public void builderParamsAreSentWithTheRequest() throws Exception {
        get(SpotX.newAdBuilder("85394")
                .param("content_page_url", "http://bundle.example/")
                .param("autoplay", true)
                .param("player_width", 640f)
                .param("cat", new String[]{"IAB1", "IAB2"})
                .custom("genre", "rock")
                .load());

        // Decoded so the bracketed names and the URL value can be matched as plain text; index 0
        // is the only search made.
        String request = URLDecoder.decode(hits("/vast/2.0/85394").get(0), "UTF-8");
        // true is sent as 1, the float 640f as 640.0, an array as a repeated cat[] key, and custom
        // params get a custom_ prefix.
        for (String expected : new String[]{"content_page_url=http://bundle.example/", "autoplay=1",
                "player_width=640.0", "cat[]=IAB1&cat[]=IAB2", "custom_genre=rock"}) {
            assertTrue(request, request.contains(expected));
        }
    }

    @Test
    public void wrappersAreFollowedUpToThreeLevels() throws Exception {
        serveWrappers();
        assertEquals(1, ads(get(SpotX.newAdBuilder("wrapper-85394").load())).size());
        // Hit 0 is the wrapper search; hit 1 is the VASTAdTagURI it points to, with one "wrapper-"
        // prefix removed.
        assertEquals("/vast/2.0/85394", hits("/vast/2.0/").get(1));

        assertEquals(1, ads(get(SpotX.newAdBuilder("wrapper-wrapper-wrapper-85394").load())).size());
        // Three nested wrappers still give an ad, a fourth level gives an empty group rather than
        // an error.
        assertEquals(0, ads(get(SpotX.newAdBuilder("wrapper-wrapper-wrapper-wrapper-85394").load())).size());
    }

    @Test
    public void answerWithACharsetAndADurationWithMillisecondsIsRead() throws Exception {
        String ad = "<VAST version=\"2.0\"><Ad id=\"1\"><InLine><AdSystem>a</AdSystem><Creatives><Creative><Linear>"
                + "<Duration>00:00:15.500</Duration><MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\""
                + " width=\"640\" height=\"360\">" + server.url("/media/1.mp4") + "</MediaFile></MediaFiles>"
                + "</Linear></Creative></Creatives></InLine></Ad></VAST>";
        // The content type carries a charset parameter, which must not stop the body being read.
        server.handle("/vast/2.0/charset", exchange -> AdServer.respond(exchange, "text/xml; charset=UTF-8", ad));
        List<SpotXAd> ads = ads(get(SpotX.newAdBuilder("charset").load()));
        assertEquals(1, ads.size());
        // 00:00:15.500 is read as exactly 15, the milliseconds dropped.
        assertEquals(15, ads.get(0).duration, 0);
    }

    @Test
    public void useHTTPSAsksOverHttps() throws Exception {
        // Lets HTTPS connections accept the server's certificate.
        HttpsURLConnection.setDefaultSSLSocketFactory(server.clientSocketFactory());
        SpotX.setConfigurationValue("spot_market_request.vast_search_url", "http://" + server.secureHost() + "/vast/2.0/");
        assertEquals(1, ads(get(SpotX.newAdBuilder("85394").useHTTPS(true).load())).size());
    }

    @Test
    public void emptyOrMalformedAnswerGivesAnEmptyGroup() throws Exception {
        answer("empty", "<VAST version=\"2.0\"></VAST>");
        answer("malformed", "<html><body>Service unavailable");
        // Both count and duration loading must end with an empty group, not an error, when the
        // answer holds no ad.
        assertEquals(0, ads(get(SpotX.newAdBuilder("empty").loadWithCount(2))).size());
        assertEquals(0, ads(get(SpotX.newAdBuilder("malformed").load())).size());
        assertEquals(0, ads(get(SpotX.newAdBuilder("empty").loadWithDuration(60))).size());
    }

    @Test
    public void invalidRequestsAreRejected() {
        try {
            // An empty channel ID fails in newAdBuilder itself, before any load.
            SpotX.newAdBuilder("");
            fail();
        } catch (RuntimeException e) {
            assertEquals("Assertion Failed: A valid channel ID is required", e.getMessage());
        }
        try {
            // Asking for both a duration and a count is rejected.
            SpotX.newAdBuilder("85394").load(30, 2);
            fail();
        } catch (RuntimeException e) {
            assertEquals("Assertion Failed: Not Yet Implemented", e.getMessage());
        }
        try {
            // A count of 0 fails with the same message as a zero duration.
            SpotX.newAdBuilder("85394").loadWithCount(0);
            fail();
        } catch (RuntimeException e) {
            assertEquals("Assertion Failed: The duration or count must be greater than 0", e.getMessage());
        }
    }

    /**
     * Reads the named parameter from each request in order; values stay URL-encoded, and a request
     * with no '?' is scanned whole since indexOf gives -1.
     */
    private static List<String> queryValues(List<String> requests, String name) {
        List<String> values = new ArrayList<>();
        for (String request : requests) {
            for (String pair : request.substring(request.indexOf('?') + 1).split("&")) {
                if (pair.startsWith(name + "=")) {
                    values.add(pair.substring(name.length() + 1));
                }
            }
        }
        return values;
    }
}
