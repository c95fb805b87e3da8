package com.brarevio.internal.vast;

import com.brarevio.internal.util.Collections;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * DOM helpers for the VAST parser. Text values come back trimmed.
 */
class Xml {
  private Xml() {
  }

  /**
   * Returns the first direct child element of parent with the given name, or null.
   */
  static Node getChildByName(Node parent, String name) {
    for (Node child : iterator(parent.getChildNodes())) {
      if (child.getNodeType() == Node.ELEMENT_NODE && name.equals(child.getNodeName())) {
        return child;
      }
    }

    return null;
  }

  /**
   * Returns the text of the first element with the given name at any depth below parent (a
   * Creative's Duration sits inside its Linear element), or fallback when there is none.
   */
  static String getChildValue(Element parent, String name, String fallback) {
    NodeList nodes = parent.getElementsByTagName(name);
    return nodes.getLength() > 0 ? nodes.item(0).getTextContent().trim() : fallback;
  }

  /**
   * Returns the non-empty texts of the direct child elements with the given name, each once.
   */
  static Set<String> getChildValues(Node parent, String name) {
    Set<String> values = Collections.spaceOptimizedSet();

    for (Node child : iterator(parent.getChildNodes())) {
      if (child.getNodeType() == Node.ELEMENT_NODE && name.equals(child.getNodeName())) {
        String value = child.getTextContent().trim();

        if (!value.isEmpty()) {
          values.add(value);
        }
      }
    }

    return values;
  }

  /**
   * Returns the attribute's value, or fallback when the node has no such attribute.
   */
  static String getAttribute(Node node, String name, String fallback) {
    NamedNodeMap attributes = node.getAttributes();
    Node attribute = attributes != null ? attributes.getNamedItem(name) : null;
    return attribute != null ? attribute.getNodeValue().trim() : fallback;
  }

  /**
   * Returns the attribute's value as a decimal int, or fallback when it is missing or not a number.
   */
  static int getAttribute(Node node, String name, int fallback) {
    try {
      return Integer.parseInt(getAttribute(node, name, ""), 10);
    } catch (NumberFormatException e) {
      return fallback;
    }
  }

  /**
   * Evaluates an XPath expression with node as the context; returnType is one of XPathConstants.
   * A path starting with // searches the whole document that holds node.
   */
  static Object xpath(String expression, Node node, QName returnType) {
    try {
      return XPathFactory.newInstance().newXPath().evaluate(expression, node, returnType);
    } catch (XPathExpressionException e) {
      // The expressions are constants of this package, so this is a programming error.
      throw new IllegalArgumentException("Invalid XPath: " + expression, e);
    }
  }

  /**
   * Lets a NodeList be walked with a for-each loop.
   */
  static Iterable<Node> iterator(NodeList nodes) {
    List<Node> list = new ArrayList<>(nodes.getLength());

    for (int i = 0; i < nodes.getLength(); i++) {
      list.add(nodes.item(i));
    }

    return list;
  }
}
