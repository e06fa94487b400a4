// Stand-in for the server's shared library: turns the markup inside text blocks into text before a model is read.
package de.lanritro.x4.server.shared.webapp.modelprocessing;

import java.io.InputStream;
import java.io.StringWriter;

import javax.xml.transform.Transformer;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A text block written as markup, "&lt;textBlock&gt;&lt;p&gt;Hi&lt;/p&gt;&lt;/textBlock&gt;", becomes the text
 * "&lt;p&gt;Hi&lt;/p&gt;", so the model reads it as one string. Text blocks without child elements stay as they
 * are.
 */
public class TextBlockPreProcessor implements ModelProcessor {

    @Override
    public InputStream process(InputStream xml) {
        return TextBlocks.rewrite(xml, TextBlockPreProcessor::markupToText);
    }

    private static void markupToText(Element block) {
        if (!hasElementChild(block)) {
            return;
        }
        try {
            Transformer serializer = TextBlocks.serializer(true);
            StringWriter text = new StringWriter();
            for (Node child = block.getFirstChild(); child != null; child = child.getNextSibling()) {
                serializer.transform(new DOMSource(child), new StreamResult(text));
            }
            TextBlocks.replaceContent(block, block.getOwnerDocument().createTextNode(text.toString()));
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot read text block", e);
        }
    }

    private static boolean hasElementChild(Element element) {
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                return true;
            }
        }
        return false;
    }
}
