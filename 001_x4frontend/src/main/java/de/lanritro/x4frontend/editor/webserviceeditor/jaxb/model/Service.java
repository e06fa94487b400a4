/*
 * JAXB reads and writes the type field as an attribute. When a document is read back,
 * ServiceClassExtractor picks the concrete subclass. XmlSeeAlso registers the four subclasses with
 * the JAXB context so they can be bound at all.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model;

import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.XmlClassExtractor.ServiceClassExtractor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;

import org.eclipse.persistence.oxm.annotations.XmlClassExtractor;

/**
 * Base of the services a ServiceHolderNode carries, written as the Service element. Its type
 * attribute ("File", "Http", "Soap", "Wadl") decides the class that is read back.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlClassExtractor(ServiceClassExtractor.class)
@XmlSeeAlso({FileService.class, HttpService.class, SoapService.class, WadlService.class})
public abstract class Service extends WebserviceNode {

	// Kept in the base class so every subclass writes the same attribute.
	@XmlAttribute(name = "type")
	private String type;

	public String getType() {
		return type;
	}

	public void setType(final String type) {
		this.type = type;
	}
}
