// Stand-in for the server's shared library: writes text blocks as CDATA after a model is written.
package de.lanritro.x4.server.shared.webapp.modelprocessing;

import java.io.InputStream;

import org.w3c.dom.Element;

/**
 * The text of a text block, which the model wrote escaped ("&amp;lt;p&amp;gt;Hi&amp;lt;/p&amp;gt;"), is written
 * as a CDATA section, so the file shows the markup as it was typed. Empty text blocks stay empty.
 */
public class TextBlockPostProcessor implements ModelProcessor {

    @Override
    public InputStream process(InputStream xml) {
        return TextBlocks.rewrite(xml, TextBlockPostProcessor::textToCdata);
    }

    private static void textToCdata(Element block) {
        String text = block.getTextContent();
        if (!text.isEmpty()) {
            TextBlocks.replaceContent(block, block.getOwnerDocument().createCDATASection(text));
        }
    }
}
