/*
 * Parses XML bytes into a DOM with XmlTools and writes them back pretty-printed; if anything
 * fails, the text wrapper is used instead.
 */
package de.lanritro.x4frontend.ui.format;

import de.lanritro.x4.server.shared.xml.XmlTools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

import org.w3c.dom.Document;

public class XmlPrettyPrinter implements PrettyPrinter {

	private XmlTools xmlTools = new XmlTools();

	@Override
	public byte[] format(byte[] unformatedXml, Charset encoding) {
		ByteArrayOutputStream formatedXml = new ByteArrayOutputStream();
		try {
			// The charset argument is not passed to XmlTools here; it is only used in the
			// fallback.
			Document readFrom = xmlTools.readFrom(new ByteArrayInputStream(unformatedXml));
			xmlTools.prettyPrint(readFrom, formatedXml);
			return formatedXml.toByteArray();
		} catch (Exception e) {
			return new TextPrettyPrinter().format(unformatedXml, encoding);
		}

	}
}
