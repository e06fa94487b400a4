/*
 * Holds an XML type's qualified name, read from the "QName" attribute as a plain string through
 * JAXB field access.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class XsdType {
	
	@XmlAttribute(name = "QName")
	String qname;
	
	public XsdType() {
	}

	public String getQname() {
		return qname;
	}

	public void setQname(String qname) {
		this.qname = qname;
	}
}
