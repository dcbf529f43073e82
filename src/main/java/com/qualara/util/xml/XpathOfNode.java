package com.qualara.util.xml;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;

/**
 * Creates an xpath expression that refers to a DOM node.
 */
public class XpathOfNode {
    private static final String ELEMENT_PREFIX = "/";
    private static final String ATTRIBUTE_PREFIX = "/@";

    /**
     * Obtains an xpath expression that accesses a specified node in a DOM tree.
     *
     * @param node the node to create an xpath expression for
     *
     * @return The xpath used to access the specified node or null if node is null
     */
    public static String toXpath(final Node node) {
        if (node == null) {
            return null;
        }
        // Steps are collected from the node up to the root, so they are appended in reverse. An
        // attribute Count on Element2 under Element1 gives /Element1/Element2/@Count.
        List elements = new ArrayList();
        recurseNode(elements, node);
        StringBuffer buff = new StringBuffer();
        for (int iElement = elements.size(); iElement > 0; iElement--) {
            buff.append(elements.get(iElement - 1));
        }
        return buff.toString();
    }

    private static void recurseNode(final List collector, final Node node) {
        String nodeName = node.getNodeName();
        short nodeType = node.getNodeType();
        Node parentNode = node.getParentNode();
        String prefix = null;
        switch (nodeType) {
          case Node.ELEMENT_NODE:
            prefix = ELEMENT_PREFIX;
            break;

          case Node.ATTRIBUTE_NODE:
            prefix = ATTRIBUTE_PREFIX;
            break;

          // Other node types, such as text or the document, add no step, but the walk continues
          // through their parent; the document node has none and ends it.
          default:
            break;
        }
        if (node instanceof Attr) {
            // Attributes have no parent node; continue with the
            // element that owns the attribute.
            //
            parentNode = ((Attr) node).getOwnerElement();
        }
        if (prefix != null)
            collector.add(prefix + nodeName);

        if (parentNode != null)
            recurseNode(collector, parentNode);
    }
}
