package com.qualara.uitools.util;

import java.util.LinkedList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Finds elements in a DOM tree by their node name.
 */
public class DomUtil {

    /**
     * Returns the first element named tag under parent: a direct child, or any descendant
     * when deep is true. Null if there is none or parent is null.
     */
    public static Element getElementByName(Node parent, String tag, boolean deep) {
        if (parent == null) {
            return null;
        }
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                if (child.getNodeName().equals(tag)) {
                    return (Element) child;
                }
                if (deep) {
                    Element found = getElementByName(child, tag, true);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the first descendant element of parent named tag whose attribute attr equals value.
     */
    public static Element getElementByNameAndAttribute(Node parent, String tag, String attr, String value) {
        if (parent == null) {
            return null;
        }
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                Element el = (Element) child;
                if (el.getNodeName().equals(tag) && el.hasAttribute(attr) && el.getAttribute(attr).equals(value)) {
                    return el;
                }
                Element found = getElementByNameAndAttribute(child, tag, attr, value);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns the direct child elements of parent named tag, in document order.
     */
    public static LinkedList<Element> getChildrenByName(Node parent, String tag) {
        LinkedList<Element> children = new LinkedList<Element>();
        if (parent != null) {
            for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals(tag)) {
                    children.add((Element) child);
                }
            }
        }
        return children;
    }
}
