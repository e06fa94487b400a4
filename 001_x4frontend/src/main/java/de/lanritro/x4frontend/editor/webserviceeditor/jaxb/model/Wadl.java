/*
 * Keeps the attributes and child elements of its XML element without mapping them to named
 * properties: JAXB field access puts attributes into a map keyed by QName and child elements into
 * a list.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model;

import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
public class Wadl  {
	
	
	@XmlAnyAttribute 
	private Map<QName, Object> anyAttribute;
	
	/**
	 * Child elements with no known bound class are kept as DOM elements, so they survive a later
	 * marshal.
	 */
	@XmlAnyElement 
	private List<Object> anyElement;
	
	
	
	public Wadl() {
		
	}


	public Map<QName, Object> getAnyAttribute() {
		return anyAttribute;
	}


	public void setAnyAttribute(Map<QName, Object> anyAttribute) {
		this.anyAttribute = anyAttribute;
	}


	public List<Object> getAnyElement() {
		return anyElement;
	}


	public void setAnyElement(List<Object> anyElement) {
		this.anyElement = anyElement;
	}

}
