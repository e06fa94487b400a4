// Stand-in for the server's shared library: finds and rewrites the text blocks of a web app model.
package de.lanritro.x4.server.shared.webapp.modelprocessing;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A text block is an element named "textBlock" whose content is formatted text (markup such as HTML) that the
 * model holds as one string.
 */
final class TextBlocks {

    static final String ELEMENT = "textBlock";

    private TextBlocks() {
    }

    /** Applies the rewrite to every text block; XML without text blocks is passed on unchanged. */
    static InputStream rewrite(InputStream xml, Consumer<Element> rewrite) {
        try {
            byte[] bytes = xml.readAllBytes();
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(bytes));
            NodeList found = document.getElementsByTagNameNS("*", ELEMENT);
            if (found.getLength() == 0) {
                return new ByteArrayInputStream(bytes);
            }
            List<Element> blocks = new ArrayList<>();
            for (int i = 0; i < found.getLength(); i++) {
                blocks.add((Element) found.item(i));
            }
            blocks.forEach(rewrite);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            serializer(false).transform(new DOMSource(document), new StreamResult(out));
            return new ByteArrayInputStream(out.toByteArray());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot process the model", e);
        }
    }

    static Transformer serializer(boolean omitDeclaration) throws Exception {
        TransformerFactory factory = TransformerFactory.newInstance();
        factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        Transformer transformer = factory.newTransformer();
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, omitDeclaration ? "yes" : "no");
        return transformer;
    }

    static void replaceContent(Element element, org.w3c.dom.Node content) {
        while (element.getFirstChild() != null) {
            element.removeChild(element.getFirstChild());
        }
        element.appendChild(content);
    }
}
