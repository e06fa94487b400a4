// Stand-in for the server's shared library: reading, pretty-printing and querying XML documents.
package de.lanritro.x4.server.shared.xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlTools {

    /**
     * Parses namespace-aware, without DTDs or external entities.
     *
     * @throws IOException if the stream cannot be read or holds no well-formed XML
     */
    public Document readFrom(InputStream in) throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            builder.setErrorHandler(new DefaultHandler() {
                @Override
                public void error(SAXParseException e) throws SAXException {
                    throw e;
                }
            });
            return builder.parse(in);
        } catch (SAXException | ParserConfigurationException e) {
            throw new IOException("not readable as XML: " + e.getMessage(), e);
        }
    }

    /**
     * Writes the document as UTF-8, indented by four spaces; whitespace-only text between elements is replaced by
     * the indentation.
     */
    public void prettyPrint(Document document, OutputStream out) {
        Document copy = (Document) document.cloneNode(true);
        removeIndentation(copy);
        copy.setXmlStandalone(true);
        try {
            TransformerFactory factory = TransformerFactory.newInstance();
            factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            Transformer transformer = factory.newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty(OutputKeys.ENCODING, StandardCharsets.UTF_8.name());
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
            transformer.transform(new DOMSource(copy), new StreamResult(out));
        } catch (TransformerException e) {
            throw new IllegalStateException("cannot write the document", e);
        }
    }

    /** Parses the XML text and pretty-prints it as {@link #prettyPrint(Document, OutputStream)} does. */
    public void prettyPrint(String xml, OutputStream out) {
        try {
            prettyPrint(readFrom(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))), out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The attribute the XPath expression selects from the node, empty if it selects no attribute. */
    public Optional<Attr> selectOneAttribute(String xpath, Node node) {
        try {
            Object found = XPathFactory.newInstance().newXPath().evaluate(xpath, node, XPathConstants.NODE);
            return found instanceof Attr ? Optional.of((Attr) found) : Optional.empty();
        } catch (XPathExpressionException e) {
            throw new IllegalArgumentException("invalid XPath expression: " + xpath, e);
        }
    }

    private static void removeIndentation(Node node) {
        Node child = node.getFirstChild();
        boolean hasElements = false;
        for (Node c = child; c != null; c = c.getNextSibling()) {
            hasElements |= c.getNodeType() == Node.ELEMENT_NODE;
        }
        while (child != null) {
            Node next = child.getNextSibling();
            if (hasElements && child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().isEmpty()) {
                node.removeChild(child);
            } else {
                removeIndentation(child);
            }
            child = next;
        }
    }
}
