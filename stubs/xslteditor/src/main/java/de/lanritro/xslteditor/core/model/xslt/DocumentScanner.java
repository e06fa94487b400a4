// Stand-in for the mapping editor library's document sniffer (de.lanritro.xslteditor).
package de.lanritro.xslteditor.core.model.xslt;

import de.lanritro.xslteditor.core.model.DocType;

import java.io.InputStream;

import javax.xml.XMLConstants;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public final class DocumentScanner {
	private DocumentScanner() {
	}

	/** XSD when the root element is xs:schema, XML for any other well-formed start, else NON_XML. */
	public static DocType getDocumentType(String path, InputStream is) {
		XMLInputFactory f = XMLInputFactory.newFactory();
		f.setProperty(XMLInputFactory.SUPPORT_DTD, false);
		try {
			XMLStreamReader r = f.createXMLStreamReader(path, is);
			try {
				while (r.hasNext()) {
					if (r.next() == XMLStreamConstants.START_ELEMENT) {
						return XMLConstants.W3C_XML_SCHEMA_NS_URI.equals(r.getNamespaceURI()) && "schema".equals(r.getLocalName()) ? DocType.XSD
								: DocType.XML;
					}
				}
			} finally {
				r.close();
			}
		} catch (XMLStreamException e) {
			// not XML
		}
		return DocType.NON_XML;
	}
}
