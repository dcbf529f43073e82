package com.qualara.util.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.w3c.dom.traversal.NodeIterator;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * XPathHelper provides a layer of accessibility on top of
 * org.apache.xpath.XPathAPI.  XPathHelper will automatically provide DOM parsing
 * of an xml file, allow access to that file via xpath queries, and save back
 * the changes made to the document.  XPathHelper provides convenience
 * methods for setting attribute values, element node values, and
 * accessing node values.
 *
 * Element node values can be read via getNodeValue using an xpath query of
 * the form "/Root/Element/Subelement/text()" and set via setElementValue
 * using the xpath of the element itself.
 *
 * Attribute values can be accessed using an xpath query of the form
 * "/Root/Element/Subelement/@AttributeName".
 *
 * For more comprehensive query specifications, see the w3c recommendation here:
 * http://www.w3.org/TR/xpath
 *
 * Usage Example:
 *
 * BEGIN_CODE
 *     try {
 *         XPathHelper helper = new XPathHelper(fileToBeLoaded);
 *         String count = helper.getNodeValue("/Element1/Element2/@Count");
 *
 *         helper.setAttributeValue("/Element1/Element2/@Count", count);
 *         helper.setElementValue("/Element1/Element2/Value", "a sample value");
 *
 *         helper.save();
 *     } catch (java.io.IOException eIO) {
 *     } catch (org.xml.sax.SAXException eSAX) {
 *     }
 * END_CODE
 *
 * A sample xml file such as the following will interact with the example code:
 *
 * BEGIN_CODE
 * <Element1>
 *   <Element2 Count="0">
 *     <Value>a sample value</Value>
 *   </Element2>
 * </Element1>
 * END_CODE
 * 
 */
public class XPathHelper {

    protected Document m_document;
    /**
     * Set only when loaded from a File; save() without arguments needs it.
     */
    private File m_file;

    public XPathHelper(final File xml) throws IOException, SAXException {
        load(xml);
    }

    public XPathHelper(final InputStream xml) throws IOException, SAXException {
        load(xml);
    }

    public XPathHelper(final Document document) {
        m_document = document;
    }

    protected final void load(final File xml) throws IOException, SAXException {
        m_file = xml;
        load(new FileInputStream(xml));
    }

    protected final void load(final InputStream xml) throws IOException, SAXException {
        InputSource inputSource = new InputSource(xml);
        DOMParser parser = new DOMParser();
        // Without this, the non-validating parser would still fetch a DOCTYPE's external DTD.
        parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        // Do not resolve external entities
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        parser.parse(inputSource);
        m_document = parser.getDocument();
    }

    public DocumentType getDocumentType() {
        return m_document.getDoctype();
    }

    /**
     * Gets the node value associated with the Node that is pointed to by xpathSpec
     */
    public String getNodeValue(final String xpathSpec) {

        Node node = getNode(xpathSpec);

        // Stays null when the xpath is invalid or matches nothing; a matched node with no value
        // and no children gives an empty string instead.
        String uValue = null;

        if (node != null) {
            uValue = node.getNodeValue();

            // Nodes without a value of their own (e.g. elements) fall back
            // to the value of their first child.
            //
            if (uValue == null) {
                if (node.hasChildNodes()) {
                    Node child = node.getFirstChild();
                    // Only the first child is read, so a leading child element gives null, and
                    // mixed content gives only its first piece.
                    uValue = child.getNodeValue();
                } else {
                    uValue = new String();
                }
            }
        }
        return uValue;
    }

    public String[] getNodeValues(final String xpathSpec) {
        ArrayList<String> values = new ArrayList<String>();

        NodeIterator iter = getNodes(xpathSpec);
        if (iter != null) {
            for (Node node = iter.nextNode(); node != null; node = iter.nextNode()) {
                String value = node.getNodeValue();

                // Nodes without a value of their own (e.g. elements) fall back
                // to the value of their first child.
                //
                if (value == null && node.hasChildNodes()) {
                    Node child = node.getFirstChild();
                    value = child.getNodeValue();
                }
                // Unlike getNodeValue, matches that resolve to null are skipped rather than
                // returned as empty strings, so the array can be shorter than the match count.
                if (value != null)
                    values.add(value);
            }
        }
        return values.toArray(new String[values.size()]);
    }


    public void setAttributeValue(final String xpathSpec, String value) {
        // The xpath must select an existing attribute; otherwise the cast or the call throws.
        Attr attr = (Attr) getNode(xpathSpec);
        attr.setValue(value);
    }

    public void setElementValue(final String xpathSpec, String value) {
        Node element = getNode(xpathSpec);
        // Replaces only the first child's value; with no children a new text node is appended.
        if (element.hasChildNodes()) {
            Node elementData = element.getFirstChild();
            elementData.setNodeValue(value);
        } else {
            Text elementData = m_document.createTextNode(value);
            element.appendChild(elementData);
        }
    }

    public Node getNode(final String xpathSpec) {
        org.w3c.dom.Node node = null;
        try {
            // Errors are printed and swallowed, so callers see null both for a bad expression and
            // for no match.
            node = XPathAPI.selectSingleNode(m_document, xpathSpec);
        } catch (Exception eE) {
            System.out.println("XPathHelper.getNode: invalid or missing xpath: \"" + xpathSpec + "\"");
        }
        return node;
    }

    public NodeIterator getNodes(final String xpathSpec) {
        NodeIterator iter = null;
        try {
            // Returns null when the expression fails; getNodeValues treats that as no matches.
            iter = XPathAPI.selectNodeIterator(m_document, xpathSpec);
        } catch (Exception eE) {
            System.out.println("XPathHelper.getNode: invalid or missing xpath: \"" + xpathSpec + "\"");
        }
        return iter;
    }

    public void save() throws IOException {
        // Instances built from a stream or a Document have no file to save to.
        if (m_file == null)
            throw new IllegalStateException();

        save(m_file);
    }

    public void save(final File xml) throws IOException {
        save(new FileOutputStream(xml));
    }

    public void save(final OutputStream outStream) throws IOException {
        Writer out = new OutputStreamWriter(outStream, "UTF-8");
        // The writer and the OutputFormat both declare UTF-8 so the declaration matches the bytes
        // written; true turns on indentation.
        XMLSerializer serializer = new XMLSerializer(out, new OutputFormat("XML", "UTF-8", true));
        serializer.serialize(m_document);
        // Closing the writer also closes the caller's stream, so it cannot be written to
        // afterwards.
        out.close();
    }

    public Document getDocument() {
        return m_document;
    }
}
