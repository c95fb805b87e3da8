/*
 * Observes an ad group and sends HTTP beacon requests for one ad's VAST tracking URLs as its
 * playback events arrive. Start sends the impressions plus the start and creativeView URLs.
 * Completion, click and error each send their own set, and time updates drain a queue of quartile
 * markers. Each URL goes to the context's network manager as a BeaconRequest, whose macros are
 * expanded when the request builds its URL. The handlers ignore events for any other ad instance.
 */
package com.brarevio.internal.videoview;

import android.support.v4.util.ArrayMap;
import android.support.v4.util.Pair;

import com.brarevio.internal.core.NetworkRequest;
import com.brarevio.internal.core.SPXContext;
import com.brarevio.internal.util.SPXLog;
import com.brarevio.internal.vast.Ad;
import com.brarevio.internal.vast.Creative;
import com.brarevio.internal.vast.MediaFile;
import com.brarevio.v3.SpotXAd;
import com.brarevio.v3.SpotXAdGroup;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Deque;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;

public class BeaconDumper implements SpotXAdGroup.Observer {
  private final static String TAG = BeaconDumper.class.getSimpleName();

  private final SPXContext _ctx;
  private final Ad _vast;
  private final SpotXAd _ad;
  private final MediaFile _mediaFile;
  /**
   * Each entry pairs a marker time with a URL set, earliest first. The set is null when the
   * creative has no such event.
   */
  private final Deque<Pair<Integer, Set<String>>> _quartileQueue;
  /**
   * Field initializers run before the constructor body, so _friend is ready when the constructor
   * uses it.
   */
  private final SpotXAd.Friend _friend = SpotXAd.friend(this);

  public BeaconDumper(SPXContext ctx, SpotXAd ad, MediaFile mediaFile, Ad vast, Deque<Pair<Integer, Set<String>>> quartileQueue) {
    _ctx = ctx;
    _ad = ad;
    // A null vast falls back to the ad's own VAST ad, and a null quartileQueue builds it.
    _vast = vast == null ? _friend.getVastAd(_ad) : vast;
    _mediaFile = mediaFile;
    // setupQueue must run after _vast is assigned, because each marker reads its URLs through
    // getTrackingEvents.
    _quartileQueue = quartileQueue == null ? setupQueue() : quartileQueue;
  }

  public BeaconDumper(SPXContext ctx, SpotXAd ad, MediaFile mediaFile) {
    this(ctx, ad, mediaFile, null, null);
  }

  protected Map<String, Set<String>> getTrackingEvents() {
    // With no creative, an empty map is returned, so every event lookup gives null and fires
    // nothing.
    return _vast.getCreative() != null ? _vast.getCreative().trackingEvents : new ArrayMap<String, Set<String>>();
  }

  protected void log(String message) {
    SPXLog.v(TAG, message);
  }

  private Deque<Pair<Integer, Set<String>>> setupQueue() {
    Deque<Pair<Integer, Set<String>>> q = new ArrayDeque<>();
    q.add(quartilesFor(Creative.FIRST_QUARTILE, .25));
    q.add(quartilesFor(Creative.MIDPOINT, .5));
    q.add(quartilesFor(Creative.THIRD_QUARTILE, .75));
    return q;
  }

  private Pair<Integer, Set<String>> quartilesFor(String event, double fractionalMarker) {
    // The marker time is duration times the fraction times 1000, truncated, so a duration of 30
    // gives 7500, 15000 and 22500.
    return new Pair<>((int) (_ad.duration * fractionalMarker * 1000), getTrackingEvents().get(event));
  }

  protected void fireBeacons(Set<String> urls) {
    if (urls != null) {
      for (String url : urls) {
        _ctx.getNetworkManager().execute(new BeaconRequest(url));

        log("Beacon Fired: " + url);
      }
    }
  }

  @Override
  public void onTimeUpdate(SpotXAd ad, int elapsed) {
    if (ad != _ad) return;
    // Every marker at or before elapsed is polled, so one update that jumps from 0 to 16000 on a
    // duration of 30 fires the first quartile and then the midpoint. Each marker fires only once,
    // because polling removes it.
    while (!_quartileQueue.isEmpty() && _quartileQueue.peek().first <= elapsed) {
      fireBeacons(_quartileQueue.poll().second);
    }
  }

  @Override
  public void onStart(SpotXAd ad) {
    if (ad != _ad) return;
    fireBeacons(_vast.impressions);
    fireBeacons(getTrackingEvents().get(Creative.START));
    fireBeacons(getTrackingEvents().get(Creative.CREATIVE_VIEW));
  }

  @Override
  public void onComplete(SpotXAd ad) {
    if (ad != _ad) return;
    fireBeacons(getTrackingEvents().get(Creative.COMPLETE));
  }

  @Override
  public void onClick(SpotXAd ad) {
    if (ad != _ad) return;
    fireBeacons(getTrackingEvents().get(Creative.CLICK_TRACKING));
  }

  @Override
  public void onSkip(SpotXAd ad) {
    // noop
  }

  @Override
  public void onError(SpotXAd ad, Error error) {
    if (ad != _ad) return;
    fireBeacons(_vast.errors);
  }

  @Override
  public void onGroupStart() {
    // noop
  }

  @Override
  public void onGroupComplete() {
    // noop
  }

  protected String applyMacro(String url) {
    if (url.contains("[CACHEBUSTING]")) {
      // nextInt(100000000) gives 0 to 99999999, padded to eight digits, so 42 becomes 00000042.
      // String.replace puts this same value into every occurrence.
      String cb = String.format("%08d", new Random().nextInt(100000000));
      url = url.replace("[CACHEBUSTING]", cb);
    }

    // The chosen media file's URL is substituted as is, with no URL encoding.
    if (url.contains("[ASSETURI]")) {
      url = url.replace("[ASSETURI]", _mediaFile.url);
    }

    if (url.contains("[TIMESTAMP]")) {
      TimeZone tz = TimeZone.getTimeZone("UTC");
      // Because the zone is UTC, the Z pattern writes the offset as +0000.
      DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
      df.setTimeZone(tz);
      url = url.replace("[TIMESTAMP]", df.format(new Date()));
    }

    return url;
  }

  class BeaconRequest extends NetworkRequest<Integer> {
    private final String TAG = BeaconRequest.class.getSimpleName();
    protected String _url;

    public BeaconRequest(String url) {
      _url = url;
    }

    @Override
    protected void onPrepare() {
      // noop
    }

    @Override
    protected String onCreateURL() {
      // Macros are expanded each time the request builds its URL, so each beacon built gets its
      // own cachebuster and timestamp.
      return applyMacro(_url);
    }

    @Override
    protected void onRequest(HttpURLConnection connection) throws IOException {
      // noop
    }

    @Override
    protected Integer onResponse(HttpURLConnection connection) throws IOException {
      // Only the status code is read, and the response body is left unread.
      return connection.getResponseCode();
    }
  }
}
