// Stand-in for the process server: DOM reading and writing for the legacy XML calls.
package de.lanritro.x4.server.standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class Dom {

    private Dom() {
    }

    static Document parse(byte[] xml) {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
        } catch (Exception e) {
            throw HttpError.badRequest("not well-formed XML: " + e.getMessage());
        }
    }

    static Document create(String root) {
        try {
            Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            d.appendChild(d.createElement(root));
            return d;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] write(Document d) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            t.transform(new DOMSource(d), new StreamResult(out));
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The child elements of the given name (any name for null). */
    static List<Element> children(Node parent, String name) {
        List<Element> result = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (name == null || name.equals(localName(n)))) {
                result.add((Element) n);
            }
        }
        return result;
    }

    static Element child(Node parent, String name) {
        List<Element> c = children(parent, name);
        return c.isEmpty() ? null : c.get(0);
    }

    static String localName(Node n) {
        return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
    }

    /** All elements below the given one, in document order. */
    static List<Element> descendants(Element e) {
        List<Element> result = new ArrayList<>();
        for (Element c : children(e, null)) {
            result.add(c);
            result.addAll(descendants(c));
        }
        return result;
    }

    /** A name usable as an element name: invalid characters become "_". */
    static String elementName(String name) {
        String n = name == null || name.isEmpty() ? "field" : name.replaceAll("[^A-Za-z0-9_.-]", "_");
        return Character.isLetter(n.charAt(0)) || n.charAt(0) == '_' ? n : "_" + n;
    }
}
