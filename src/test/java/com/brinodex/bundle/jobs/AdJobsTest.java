package com.brinodex.bundle.jobs;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brarevio.sdk.android.SpotxAdView;
import com.brinodex.bundle.AppHost;
import com.brinodex.bundle.R;
import com.brinodex.bundle.junk.UseBusActivity;
import com.brinodex.bundle.media.MediaService;
import com.brinodex.bundle.ui.activities.DiscoveryActivity;
import com.brinodex.bundle.ui.fragments.AdviewFragment;
import com.brinodex.bundle.ui.fragments.PlayerFragment;
import com.brinodex.bundle.ui.ads.SpotXActivity;
import com.usebutton.sdk.ButtonDropin;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import adstub.AdServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The v2 ad SDK in the player and on its own screen, and the Button drop-in screen.
 * The ad service is the stand-in adstub.AdServer, which the SDK reaches through the System
 * property "brarevio.ad.host". Robolectric's WebView runs no JavaScript: the test plays the
 * WebView's part (it fetches the page's mraid.js through the SDK's WebViewClient and finishes the
 * page) and the page's part (the JSON-RPC messages the stand-in's mraid.js sends through the SDK's
 * bridgeDelegate), after checking what the SDK requested, loaded and evaluated.
 */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {
    private static final String PLAYER = DiscoveryActivity.PRIMARY_PLAYER;
    // BundlePlayer's states
    private static final int PLAYING = 3;
    private static final int PAUSED = 4;

    private static AdServer ads;

    /** The ad stand-in, one for the class; the device trusts its certificate (the player asks over https). */
    private static synchronized AdServer ads() throws Exception {
        if (ads == null) {
            ads = new AdServer();
            HttpsURLConnection.setDefaultSSLSocketFactory(ads.clientSocketFactory());
        }
        return ads;
    }

    /**
     * Home, a bundle whose first file's channel has a numeric id (85394): the player shows
     * the ad (AdviewFragment) for that channel over the article; loaded, started (the article's
     * player is released with its place kept), completed (the ad goes and the article plays on
     * from where it was); the ad's beacons are stored and fired; one ad per article.
     */
    @Test
    public void playerShowsAdBeforeArticleWithNumericChannel() throws Exception {
        AppHost host = new AppHost();
        host.playableMedia(200000);
        String adHost = ads().secureHost();
        System.setProperty("brarevio.ad.host", adHost);
        int before = ads.requests.size();

        DiscoveryActivity home = host.skipToHome();
        ListRows.tapRow(host, (RecyclerView) home.findViewById(R.id.RECOMMENDED_rv), "Neon Harbor");
        host.runUntil(() -> adFragment(home) != null && adFragment(home).getView() != null, 20000);
        AdviewFragment ad = adFragment(home);
        SpotxAdView adView = (SpotxAdView) ad.getView().findViewById(R.id.ad_view);
        assertTrue(ad.getView().findViewById(R.id.ad_busy_progress).isShown());
        // AdviewFragment asks over https
        WebView page = loadedPage(host, adView, "https://" + adHost + "/", "85394", before);
        JSONObject beacons = adOf(page).getJSONObject("beacons");

        MediaService media = host.service(MediaService.class).get();
        host.runUntil(() -> media.getMediaPlayerState(PLAYER) == PLAYING, 10000);
        send(page, "vpaidEvent", "{\"event\": \"AdLoaded\"}");
        host.runUntil(ad::isAdAvailable, 5000);
        assertTrue(adView.isShown());

        host.runFor(1000);
        int playedBeforeAd = media.getCurrentPosition(PLAYER);
        assertTrue(playedBeforeAd > 0);
        send(page, "fireBeacon", new JSONObject().put("url", beacons.getString("impression")).put("postData", new JSONObject().put("ad", 1)).toString());
        send(page, "vpaidEvent", "{\"event\": \"AdStarted\"}");
        host.runUntil(() -> media.getMediaPlayerState(PLAYER) == PAUSED && media.getMediaPlayer(PLAYER) == null, 5000);
        assertTrue(!ad.getView().findViewById(R.id.ad_busy_progress).isShown());

        send(page, "fireBeacon", new JSONObject().put("method", "GET").put("url", beacons.getString("complete")).toString());
        // the close message carries the close beacon, which the SDK fires after closing
        send(page, "close", new JSONObject().put("url", beacons.getString("close")).toString());
        host.runUntil(() -> adFragment(home) == null && media.getMediaPlayerState(PLAYER) == PLAYING, 10000);
        assertTrue(media.getCurrentPosition(PLAYER) >= playedBeforeAd);

        host.runUntil(() -> since(before, "/beacon/").size() == 3, 10000);
        String path = "/" + beacons.getString("impression").split("/", 4)[3];
        assertEquals(Arrays.asList(path, path.replace("impression", "complete"), path.replace("impression", "close")),
                since(before, "/beacon/"));
        host.runUntil(() -> storedBeacons().isEmpty(), 5000);
        // the article goes on playing, with no second ad
        host.runFor(2000);
        assertEquals(1, since(before, "/mraid/2.0/").size());
        assertEquals(null, adFragment(home));
        assertEquals(PLAYING, media.getMediaPlayerState(PLAYER));
    }

    /** An article whose channel id is not a number ("house-promo") gets no ad. */
    @Test
    public void articleWithNonNumericChannelPlaysWithoutAd() throws Exception {
        AppHost host = new AppHost();
        host.playableMedia(200000);
        System.setProperty("brarevio.ad.host", ads().secureHost());
        int before = ads.requests.size();

        DiscoveryActivity home = host.skipToHome();
        ListRows.tapRow(host, (RecyclerView) home.findViewById(R.id.RECOMMENDED_rv), "Analog Dreams");
        MediaService media = host.service(MediaService.class).get();
        host.runUntil(() -> player(home) != null && media.getMediaPlayerState(PLAYER) == PLAYING, 20000);
        host.runFor(1000);
        assertEquals(null, adFragment(home));
        assertEquals(0, since(before, "/mraid/").size());
        assertEquals(PLAYING, media.getMediaPlayerState(PLAYER));
    }

    /** The inline ad screen requests an ad, loads the MRAID page and shows it once loaded. */
    @Test
    public void spotXActivityShowsInlineAd() throws Exception {
        AppHost host = new AppHost();
        ads();
        // SpotXActivity's settings ask over plain http
        System.setProperty("brarevio.ad.host", ads.host());
        int before = ads.requests.size();

        SpotXActivity activity = host.launch(SpotXActivity.class, new Intent());
        SpotxAdView adView = (SpotxAdView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(View.INVISIBLE, adView.getVisibility());

        WebView page = loadedPage(host, adView, "http://" + ads.host() + "/", "150083", before);
        send(page, "vpaidEvent", "{\"event\": \"AdLoaded\"}");
        host.runUntil(() -> adView.getVisibility() == View.VISIBLE, 5000);
        assertTrue(adView.isShown());

        // the ad opens a phone link and adds a calendar event, each in the app that handles it
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:5551234"));
        assertEquals("tel:5551234", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        send(page, "createCalendarEvent", "{\"description\": \"Sale\", \"location\": \"Shop\","
                + " \"start\": \"2026-12-20T10:00+0000\", \"end\": \"2026-12-20T11:00+0000\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_INSERT, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    /**
     * A beacon the page asks for while the device is offline waits
     * in the SDK's table; once online, the next beacon fires the waiting one first, then itself.
     */
    @Test
    public void adBeaconsWaitInTheirTableWhileOffline() throws Exception {
        AppHost host = new AppHost();
        ads();
        System.setProperty("brarevio.ad.host", ads.host());
        int before = ads.requests.size();
        SpotXActivity activity = host.launch(SpotXActivity.class, new Intent());
        SpotxAdView adView = (SpotxAdView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        WebView page = loadedPage(host, adView, "http://" + ads.host() + "/", "150083", before);
        JSONObject beacons = adOf(page).getJSONObject("beacons");
        send(page, "vpaidEvent", "{\"event\": \"AdLoaded\"}");
        host.runUntil(() -> adView.getVisibility() == View.VISIBLE, 5000);

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        send(page, "fireBeacon", new JSONObject().put("url", beacons.getString("impression")).put("postData", new JSONObject().put("ad", 1)).toString());
        host.runFor(500);
        assertEquals(Arrays.asList(beacons.getString("impression")), storedBeacons());
        assertEquals(0, since(before, "/beacon/").size());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        send(page, "fireBeacon", new JSONObject().put("method", "GET").put("url", beacons.getString("complete")).toString());
        String path = "/" + beacons.getString("impression").split("/", 4)[3];
        host.runUntil(() -> since(before, "/beacon/").size() == 2, 10000);
        assertEquals(Arrays.asList(path, path.replace("impression", "complete")), since(before, "/beacon/"));
        host.runUntil(() -> storedBeacons().isEmpty(), 5000);
    }

    /** With the ad service unreachable the inline ad view stays hidden. */
    @Test
    public void unreachableAdServiceLeavesInlineAdHidden() throws Exception {
        AppHost host = new AppHost();
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        System.setProperty("brarevio.ad.host", "127.0.0.1:" + closed.getLocalPort());
        SpotXActivity activity = host.launch(SpotXActivity.class, new Intent());
        SpotxAdView adView = (SpotxAdView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        host.runUntil(() -> adView.getChildCount() > 0, 10000);
        assertEquals(null, shadowOf((WebView) adView.getChildAt(0)).getLastLoadDataWithBaseURL().data);
        host.runFor(1000);
        assertEquals(View.INVISIBLE, adView.getVisibility());
        assertTrue(host.current() instanceof SpotXActivity);
    }

    /** The Button drop-in screen opens with its drop-in. */
    @Test
    public void useBusActivityOpensWithDropin() {
        AppHost host = new AppHost();
        host.launch(UseBusActivity.class, new Intent());
        host.runFor(300);
        assertTrue(host.current() instanceof UseBusActivity);
        View dropin = host.current().findViewById(R.id.usebutton_btn);
        assertTrue(dropin instanceof ButtonDropin);
        assertTrue(dropin.isShown());
    }

    // ---- the person's steps ----

    private static PlayerFragment player(DiscoveryActivity activity) {
        return (PlayerFragment) activity.getSupportFragmentManager().findFragmentByTag(DiscoveryActivity.PRIMARY_PLAYER);
    }

    /** The ad shown in the primary player, or null. */
    private static AdviewFragment adFragment(DiscoveryActivity activity) {
        PlayerFragment player = player(activity);
        if (player == null || !player.isAdded()) {
            return null;
        }
        return (AdviewFragment) player.getChildFragmentManager().findFragmentById(R.id.VD_adViewContainer);
    }

    // ---- the WebView's and the page's parts ----

    /**
     * Waits for the SDK's web view, checks the SDK asked the stand-in for the channel's ad and
     * loaded the page it answered at the ad host, then loads the page's mraid.js through the SDK
     * (checking it is the stand-in's bridge) and finishes the page; returns the web view once the
     * SDK has evaluated its bridge calls in it.
     */
    private static WebView loadedPage(AppHost host, SpotxAdView adView, String baseUrl, String channel, int before)
            throws Exception {
        host.runUntil(() -> adView.getChildCount() > 0 && adView.getChildAt(0) instanceof WebView, 10000);
        WebView page = (WebView) adView.getChildAt(0);
        ShadowWebView shadow = shadowOf(page);

        List<String> searches = since(before, "/mraid/2.0/" + channel + "?");
        assertEquals(1, searches.size());
        ShadowWebView.LoadDataWithBaseURL loaded = shadow.getLastLoadDataWithBaseURL();
        assertEquals(baseUrl, loaded.baseUrl);
        assertTrue(loaded.data.contains("<script src=\"mraid.js\">"));
        assertTrue(loaded.data.contains("\"channel\": \"" + channel + "\""));

        WebViewClient client = shadow.getWebViewClient();
        WebResourceResponse script = client.shouldInterceptRequest(page, baseUrl + "mraid.js");
        assertNotNull(script);
        assertTrue(read(script.getData()).contains("window.adBridge = {"));
        assertEquals(1, since(before, "/mraid/v1/mraid.js").size());
        client.onPageFinished(page, baseUrl);
        host.runFor(200);
        assertTrue(shadow.getLastEvaluatedJavascript(), shadow.getLastEvaluatedJavascript().startsWith("window.adBridge."));
        return page;
    }

    /** What the page's mraid.js sends: a JSON-RPC message through the SDK's bridgeDelegate. */
    private static void send(WebView page, String method, String params) throws Exception {
        Object bridge = shadowOf(page).getJavascriptInterface("bridgeDelegate");
        Method sendMessage = bridge.getClass().getMethod("sendMessage", String.class);
        sendMessage.setAccessible(true);
        sendMessage.invoke(bridge, new JSONObject().put("jsonrpc", "2.0").put("method", method)
                .put("params", new JSONObject(params)).toString());
    }

    /** The ad's own data, as the page's script reads it from the page. */
    private static JSONObject adOf(WebView page) throws Exception {
        Matcher m = Pattern.compile("<script id=\"adstub-ad\" type=\"application/json\">(.*?)</script>")
                .matcher(shadowOf(page).getLastLoadDataWithBaseURL().data);
        assertTrue(m.find());
        return new JSONObject(m.group(1));
    }

    /** The URLs waiting in the SDK's beacon table, oldest first. */
    private static List<String> storedBeacons() {
        List<String> urls = new ArrayList<>();
        File file = RuntimeEnvironment.getApplication().getDatabasePath("spotx.db");
        if (file.exists()) {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            try (Cursor cursor = db.rawQuery("SELECT url FROM beacon ORDER BY ts", null)) {
                while (cursor.moveToNext()) {
                    urls.add(cursor.getString(0));
                }
            } finally {
                db.close();
            }
        }
        return urls;
    }

    private static List<String> since(int before, String prefix) {
        List<String> hits = new ArrayList<>();
        for (String request : ads.requests.subList(before, ads.requests.size())) {
            if (request.startsWith(prefix)) {
                hits.add(request);
            }
        }
        return hits;
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toString("UTF-8");
    }
}
