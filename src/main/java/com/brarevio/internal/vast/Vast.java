/*
 * Parses a VAST 2.0, 2.0.1 or 3.0 XML document into inline ads and wrappers, and can then replace
 * the wrappers with the ads they point to. parse builds a DOM and hands it to the constructor,
 * which checks the version and collects Ad and Wrapper objects. resolve fetches each wrapper's tag
 * through the caller's Resolver and parses it recursively. It then adds the first resolved ad to
 * ads, together with the wrapper's impression and error URLs. validate and isEmpty then report on
 * the result.
 */
package com.brarevio.internal.vast;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.brarevio.internal.util.Assert;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Vast {
  private final String TAG = Vast.class.getSimpleName();
  public final String version;
  /**
   * TreeSet uses natural ordering, so Ad and Wrapper must be Comparable, and of two elements that
   * compare equal only the first one added is kept.
   */
  public final SortedSet<Ad> ads;
  public final SortedSet<Wrapper> wrappers;

  Vast(Document doc) throws SAXException {
    Element vastElement = (Element) Xml.getChildByName(doc, "VAST");

    if (vastElement == null) {
      throw new SAXException("VAST element not found");
    }

    version = vastElement.getAttribute("version");

    // Any other version value, including an empty one, throws before ads or wrappers are assigned.
    switch (version) {
      case "2.0":
      case "2.0.1":
      case "3.0":
        ads = new TreeSet<>();
        wrappers = new TreeSet<>();
        parseAds(vastElement);
        break;

      default:
        throw new SAXException("Unsupported VAST version (" + version + ")");
    }
  }

  private void parseAds(Element vastElement) throws SAXException {
    NodeList nodes = (NodeList) Xml.xpath("//Ad/InLine", vastElement, XPathConstants.NODESET);

    for (Node inLine : Xml.iterator(nodes)) {
      // The query matches InLine nodes, so the enclosing Ad element is what gets built.
      ads.add(new Ad((Element) inLine.getParentNode()));
    }

    nodes = (NodeList) Xml.xpath("//Ad/Wrapper", vastElement, XPathConstants.NODESET);

    for (Node wrapper : Xml.iterator(nodes)) {
      wrappers.add(new Wrapper((Element) wrapper));
    }
  }

  /**
   * nWrapsLeft caps the depth of the wrapper chain, because each nested resolve passes one less.
   * With 2, a wrapper may point to another wrapper, whose target is then taken without further
   * unwrapping. At 0 or below it returns before clearing, so the wrappers stay in place.
   */
  public void resolve(@NonNull Resolver resolver, int nWrapsLeft) {
    Assert.test(resolver != null, "A Resolver is required");

    if (nWrapsLeft <= 0) {
      return;
    }

    for (Wrapper wrapper : wrappers) {
      Ad ad = unwrap(wrapper, resolver, nWrapsLeft);

      if (ad != null) {
        ad.impressions.addAll(wrapper.impressions);
        ad.errors.addAll(wrapper.errors);
        ads.add(ad);
      }
    }

    // Every wrapper is dropped after the loop, whether or not it produced an ad.
    wrappers.clear();
  }

  @Nullable
  private Ad unwrap(Wrapper wrapper, Resolver resolver, int nWrapsLeft) {
    Ad ad = null;

    try {
      // A failure from the Resolver or from parsing lands in the catch, which logs a warning and
      // leaves ad null.
      Vast vast = Vast.parse(resolver.resolve(wrapper.VASTAdTagURI));
      vast.resolve(resolver, nWrapsLeft - 1);
      // Only the first ad in the resolved document's ordering is kept.
      ad = vast.ads.isEmpty() ? null : vast.ads.first();
    } catch (Exception e) {
      Log.w(TAG, "Unable to resolve VAST Wrapper", e);
    }

    if (ad != null) {
      ad.impressions.addAll(wrapper.impressions);
      ad.errors.addAll(wrapper.errors);
    }

    return ad;
  }

  /**
   * Returns false if any ad has no creatives or any creative has no media files. An empty ads set
   * returns true.
   */
  public boolean validate() {
    for (Ad ad : ads) {
      if (ad.creatives.isEmpty()) {
        return false;
      }

      for (Creative creative : ad.creatives) {
        if (creative.mediaFiles.isEmpty()) {
          return false;
        }
      }
    }

    return true;
  }

  public boolean isEmpty() {
    return ads.isEmpty() && wrappers.isEmpty();
  }

  public static Vast parse(@NonNull String data) throws IOException, SAXException, ParserConfigurationException {
    Assert.test(data != null, "data must not be null");
    return parse(new ByteArrayInputStream(data.getBytes("UTF-8")));
  }

  public static Vast parse(@NonNull InputStream stream) throws IOException, SAXException, ParserConfigurationException {
    Assert.test(stream != null, "stream must not be null");
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    // These features stop the parser from loading external entities. When the platform rejects
    // them, parsing goes on without them.
    try {
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    } catch (ParserConfigurationException e) {
      // Not every platform parser supports these features
    }
    DocumentBuilder builder = factory.newDocumentBuilder();
    Document doc = builder.parse(new BufferedInputStream(stream));
    return new Vast(doc);
  }

  public interface Resolver {
    @Nullable
    String resolve(@NonNull String url);
  }
}
