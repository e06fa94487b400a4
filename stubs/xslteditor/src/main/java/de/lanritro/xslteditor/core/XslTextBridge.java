// Stand-in for the mapping editor library's text bridge (de.lanritro.xslteditor): between the text of
// the XSL source page and the stylesheet model of the design page.
package de.lanritro.xslteditor.core;

import de.lanritro.xslteditor.core.model.xslt.Doc;

import javax.xml.stream.XMLStreamException;

import org.dom4j.DocumentException;

public class XslTextBridge {
	private static final String CHAR_REF = "&#";
	private static final String ESCAPED_CHAR_REF = "&amp;#";

	/** Keeps character references such as &amp;#10; as written while the text passes through the model. */
	public String escapeAmpHashtag(String text) {
		return text == null ? null : text.replace(CHAR_REF, ESCAPED_CHAR_REF);
	}

	/** The stylesheet text of the model, with the character references as they were written. */
	public String extractText(Doc doc) throws XMLStreamException, DocumentException {
		return doc.toXml().replace(ESCAPED_CHAR_REF, CHAR_REF);
	}
}
