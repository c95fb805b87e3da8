package com.brarevio.internal.vast;

import android.support.annotation.NonNull;

import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * A VAST Wrapper: the ad itself lives in the VAST document at VASTAdTagURI. Vast fetches it and
 * adds the wrapper's impression and error URLs to the ad found there. Wrappers sort in the order
 * they were parsed.
 */
public class Wrapper implements Comparable<Wrapper> {
  private static final AtomicInteger parsed = new AtomicInteger();

  public final String VASTAdTagURI;
  public final Set<String> impressions;
  public final Set<String> errors;

  private final int _order;

  /**
   * Built from the Wrapper element of an Ad. A missing or empty VASTAdTagURI throws.
   */
  Wrapper(Element element) throws SAXException {
    VASTAdTagURI = Xml.getChildValue(element, "VASTAdTagURI", "");

    if (VASTAdTagURI.isEmpty()) {
      throw new SAXException("Wrapper VASTAdTagURI required");
    }

    impressions = Xml.getChildValues(element, "Impression");
    errors = Xml.getChildValues(element, "Error");
    _order = parsed.getAndIncrement();
  }

  @Override
  public int compareTo(@NonNull Wrapper other) {
    return Integer.compare(_order, other._order);
  }
}
