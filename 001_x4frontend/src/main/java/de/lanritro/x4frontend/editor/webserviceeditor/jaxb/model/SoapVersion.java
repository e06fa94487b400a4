/*
 * Records which SOAP versions are enabled. Each version is an optional child element and counts as
 * enabled whenever the element is present, whatever text it holds, including none.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class SoapVersion {

	@XmlElement(name = "SOAP11")
	private String soap11;

	@XmlElement(name = "SOAP12")
	private String soap12;

    public boolean isSoap11() {
        if (soap11 != null)return true;
        return false;
    }

    public boolean isSoap12() {
        if (soap12 != null)return true;
        return false;
    }

    public void setSoap11(final String soap11) {
        this.soap11 = soap11;
    }

    public void setSoap12(final String soap12) {
        this.soap12 = soap12;
    }
}
