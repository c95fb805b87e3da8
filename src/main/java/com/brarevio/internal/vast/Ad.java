package com.brarevio.internal.vast;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * One inline VAST ad: its linear creatives with their media files and tracking events, and its
 * impression and error URLs (a wrapper that led to it adds its own to these sets).
 *
 * Ads sort by the Ad element's sequence attribute (an ad pod's order); ads without one come after
 * those with one. Equal sequences keep the order in which the ads were parsed, which is document
 * order, with ads reached through a wrapper after the document's own.
 */
public class Ad implements Comparable<Ad> {
  private static final AtomicInteger parsed = new AtomicInteger();

  /**
   * Seconds, from the first linear creative's Duration; 0 without one.
   */
  public final int duration;

  /**
   * The InLine Pricing value (VAST 3.0), 0 when missing or not a number.
   */
  public final double price;

  public final Set<String> impressions;
  public final Set<String> errors;

  /**
   * The linear creatives, in document order. Companion and non-linear creatives are left out.
   */
  public final List<Creative> creatives;

  private final int _sequence;
  private final int _order;

  /**
   * Built from an Ad element that holds an InLine element.
   */
  Ad(Element adElement) throws SAXException {
    Element inLine = (Element) Xml.getChildByName(adElement, "InLine");

    if (inLine == null) {
      throw new SAXException("InLine element not found");
    }

    _sequence = Xml.getAttribute(adElement, "sequence", Integer.MAX_VALUE);
    price = parsePrice(Xml.getChildValue(inLine, "Pricing", "0"));
    impressions = Xml.getChildValues(inLine, "Impression");
    errors = Xml.getChildValues(inLine, "Error");
    creatives = parseCreatives(inLine);
    duration = creatives.isEmpty() ? 0 : creatives.get(0).duration;
    _order = parsed.getAndIncrement();
  }

  /**
   * The creative that is played: the first linear one, or null when the ad has none.
   */
  @Nullable
  public Creative getCreative() {
    return creatives.isEmpty() ? null : creatives.get(0);
  }

  private List<Creative> parseCreatives(Element inLine) throws SAXException {
    List<Creative> result = new ArrayList<>();
    NodeList nodes = (NodeList) Xml.xpath("Creatives/Creative[Linear]", inLine, XPathConstants.NODESET);

    for (Node node : Xml.iterator(nodes)) {
      result.add(new Creative(detach((Element) node)));
    }

    return result;
  }

  /**
   * Creative finds its parts with paths that start with //, which search the whole document. A
   * copy of the Creative element in a document of its own keeps them to this creative, rather
   * than picking up the media files and tracking events of every ad in the answer.
   */
  private static Element detach(Element element) throws SAXException {
    try {
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
      return (Element) doc.appendChild(doc.importNode(element, true));
    } catch (ParserConfigurationException e) {
      throw new SAXException(e);
    }
  }

  private static double parsePrice(String text) {
    try {
      return Double.parseDouble(text);
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  @Override
  public int compareTo(@NonNull Ad other) {
    if (_sequence != other._sequence) {
      return Integer.compare(_sequence, other._sequence);
    }

    return Integer.compare(_order, other._order);
  }
}
