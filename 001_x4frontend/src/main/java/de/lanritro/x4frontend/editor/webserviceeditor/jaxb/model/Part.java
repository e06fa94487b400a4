/*
 * A plain JAXB bean whose three fields map one to one to attributes. ParserWSDL sets element or
 * type, whichever the WSDL part carries, and rewrites the prefix to the service's own one when the
 * WSDL prefix resolves. The other field stays null.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * A message part; it refers either to an XSD element or to an XSD type, as "prefix:name".
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Part {

	@XmlAttribute(name = "name")
	private String name;

	@XmlAttribute(name = "element")
	private String element;

	@XmlAttribute(name = "type")
	private String type;

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getElement() {
		return element;
	}

	public void setElement(final String element) {
		this.element = element;
	}

	public String getType() {
		return type;
	}

	public void setType(final String type) {
		this.type = type;
	}
}
