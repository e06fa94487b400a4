/*
 * A JAXB bean whose three fields map to attributes of its element. ParserWSDL creates one on a
 * SOAP service when the WSDL declares a target namespace. It then stores in targetPrefix the
 * prefix the service assigned to that namespace.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model;

import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.enumTypes.WsdlType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * How a SOAP service gets its WSDL: the mode, the WSDL URL (or the process in PROCESS mode) and
 * the prefix of the service's target namespace.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Wsdl {

	@XmlAttribute(name = "mode")
	private WsdlType mode;

	@XmlAttribute(name = "url")
	private String url;

	@XmlAttribute(name = "targetPrefix")
	private String targetPrefix;

	public WsdlType getMode() {
		return mode;
	}

	public void setMode(final WsdlType mode) {
		this.mode = mode;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(final String url) {
		this.url = url;
	}

	public String getTargetPrefix() {
		return targetPrefix;
	}

	public void setTargetPrefix(final String targetPrefix) {
		this.targetPrefix = targetPrefix;
	}
}
