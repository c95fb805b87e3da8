/*
 * Builds one VAST creative from its XML element: it reads the id, the sequence and the Duration
 * text (converted to seconds), then fills two maps. trackingEvents maps an event name to a set of
 * beacon URLs, and mediaFiles maps a MIME type to a MediaFile. Click-through and click-tracking
 * URLs from VideoClicks go into the same trackingEvents map, under the clickThrough and
 * clickTracking keys. A MediaFile that fails its own checks makes the whole constructor throw
 * SAXException.
 */
package com.brarevio.internal.vast;

import com.brarevio.internal.util.Collections;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;

import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Creative {
  /**
   * These are the event names used as keys in trackingEvents, and lookups only match a Tracking
   * event attribute spelled exactly the same.
   */
  public final static String ACCEPT_INVITATION = "acceptInvitation";
  public final static String CLICK_THROUGH = "clickThrough";
  public final static String CLICK_TRACKING = "clickTracking";
  public final static String COLLAPSE = "collapse";
  public final static String CLOSE = "close";
  public final static String COMPLETE = "complete";
  public final static String CREATIVE_VIEW = "creativeView";
  public final static String EXPAND = "expand";
  public final static String FIRST_QUARTILE = "firstQuartile";
  public final static String FULLSCREEN = "fullscreen";
  public final static String MIDPOINT = "midpoint";
  public final static String MUTE = "mute";
  public final static String PAUSE = "pause";
  public final static String RESUME = "resume";
  public final static String REWIND = "rewind";
  public final static String START = "start";
  public final static String THIRD_QUARTILE = "thirdQuartile";
  public final static String UNMUTE = "unmute";

  public final String id;
  public final int sequence;
  public final int duration;
  public final Map<String, Set<String>> trackingEvents;
  public final Map<String, MediaFile> mediaFiles;

  Creative(Element element) throws SAXException {
    id = Xml.getAttribute(element, "id", "");
    sequence = Xml.getAttribute(element, "sequence", 0);
    duration = parseDuration(Xml.getChildValue(element, "Duration", "0"));

    // Both maps must exist before the three parse calls below, because those calls write into
    // them.
    trackingEvents = Collections.spaceOptimizedMap();
    mediaFiles = Collections.spaceOptimizedMap();

    parseTrackingEvents(element);
    parseMediaFiles(element);
    parseVideoClicks(element);
  }

  private int parseDuration(String text) {
    if (text == null) {
      return -1;
    }

    // copyOf pads the split to three entries with null, so "5" reads as 5 hours with 0 minutes and
    // 0 seconds. "00:01:30" gives 90. A seconds part like "15.500" drops its milliseconds.
    String[] parts = Arrays.copyOf(text.split(":"), 3);
    int hours = parseInt(parts[0]);
    int mins = parseInt(parts[1]);
    int secs = parseInt(parts[2] == null ? null : parts[2].split("\\.")[0]);

    return hours * 3600 + mins * 60 + secs;
  }

  /**
   * Null or non-numeric text gives 0, so "ab:05" reads as 0 hours and 5 minutes, which is 300
   * seconds.
   */
  private int parseInt(String value) {
    if (value != null) {
      try {
        return Integer.parseInt(value, 10);
      } catch (NumberFormatException e) {
        // noop
      }
    }

    return 0;
  }

  private void parseTrackingEvents(Element parent) {
    NodeList events = (NodeList) Xml.xpath("//TrackingEvents/Tracking", parent, XPathConstants.NODESET);

    for (Node event : Xml.iterator(events)) {
      String key = Xml.getAttribute(event, "event", "");
      String value = event.getTextContent().trim();
      recordBeacon(key, value);
    }
  }

  /**
   * Entries with an empty event name or an empty URL are skipped. All beacons for one event share
   * a set, so a URL listed twice under the same event is stored once.
   */
  private void recordBeacon(String type, String url) {
    if (type.isEmpty() || url.isEmpty()) {
      return;
    }

    Set<String> beacons = trackingEvents.get(type);

    if (beacons == null) {
      beacons = Collections.spaceOptimizedSet();
      trackingEvents.put(type, beacons);
    }

    beacons.add(url);
  }

  private void parseMediaFiles(Element parent) throws SAXException {
    NodeList files = (NodeList) Xml.xpath("//MediaFiles/MediaFile", parent, XPathConstants.NODESET);

    for (Node file : Xml.iterator(files)) {
      // The map is keyed by MIME type, so a later MediaFile of the same type replaces an earlier
      // one. A MediaFile that fails its checks throws, and that aborts the whole creative.
      MediaFile mediaFile = new MediaFile((Element) file);
      mediaFiles.put(mediaFile.type, mediaFile);
    }
  }

  private void parseVideoClicks(Element parent) throws SAXException {
    NodeList clicks = (NodeList) Xml.xpath("//VideoClicks/ClickThrough", parent, XPathConstants.NODESET);

    // Empty click text is dropped by recordBeacon, the same as empty Tracking text.
    for (Node click : Xml.iterator(clicks)) {
      recordBeacon(CLICK_THROUGH, click.getTextContent().trim());
    }

    clicks = (NodeList) Xml.xpath("//VideoClicks/ClickTracking", parent, XPathConstants.NODESET);

    for (Node click : Xml.iterator(clicks)) {
      recordBeacon(CLICK_TRACKING, click.getTextContent().trim());
    }
  }
}
