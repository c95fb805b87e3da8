/*
 * Holds one VAST MediaFile's MIME type, pixel width and height, and URL, read from the element's
 * attributes and trimmed text. The constructor throws SAXException when the type or URL is empty
 * or when either size comes out negative.
 */
package com.brarevio.internal.vast;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class MediaFile {
  public final String type;
  public final int width;
  public final int height;
  public final String url;

  MediaFile(Element element) throws SAXException {
    type = Xml.getAttribute(element, "type", "");

    if (type.isEmpty()) {
      throw new SAXException("MediaFile type required");
    }

    width = Xml.getAttribute(element, "width", 0);

    if (width < 0) {
      throw new SAXException("MediaFile width required");
    }

    height = Xml.getAttribute(element, "height", -1);

    if (height < 0) {
      throw new SAXException("MediaFile height required");
    }

    url = element.getTextContent().trim();

    if (url.isEmpty()) {
      throw new SAXException("MediaFile URL required");
    }
  }
}
