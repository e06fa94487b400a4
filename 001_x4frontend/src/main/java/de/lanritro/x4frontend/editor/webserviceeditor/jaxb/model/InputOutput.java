/*
 * Keeps the parts, in order, in one private list that JAXB fills through the field. Callers get it
 * only as an unmodifiable view and change it only through addPart and removePart.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * The input or output message of a SOAP operation, made of parts.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class InputOutput {

	@XmlElement(name = "Part")
	private List<Part> parts = new ArrayList<>();

	public List<Part> getParts() {
		return Collections.unmodifiableList(parts);
	}

	public void addPart(final Part part) {
		parts.add(part);
	}

	public void removePart(final Part part) {
		parts.remove(part);
	}
}
