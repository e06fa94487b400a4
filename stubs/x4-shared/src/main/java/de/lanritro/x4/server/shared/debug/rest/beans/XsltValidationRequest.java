// Stand-in for the server's shared library: checks an XSLT stylesheet.
package de.lanritro.x4.server.shared.debug.rest.beans;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import de.lanritro.x4.server.shared.project.beans.RepositoryPath;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class XsltValidationRequest {

    private RepositoryPath xslt;

    protected XsltValidationRequest() {
    }

    public XsltValidationRequest(RepositoryPath xslt) {
        this.xslt = xslt;
    }

    public RepositoryPath getXslt() {
        return xslt;
    }
}
