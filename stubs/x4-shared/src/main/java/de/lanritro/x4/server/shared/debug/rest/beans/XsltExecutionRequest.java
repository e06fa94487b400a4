// Stand-in for the server's shared library: runs an XSLT stylesheet, on an input document if one is given.
package de.lanritro.x4.server.shared.debug.rest.beans;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import de.lanritro.x4.server.shared.project.beans.RepositoryPath;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "xslt", "input" })
public class XsltExecutionRequest {

    private RepositoryPath xslt;

    private RepositoryPath input;

    protected XsltExecutionRequest() {
    }

    public XsltExecutionRequest(RepositoryPath xslt) {
        this.xslt = xslt;
    }

    public RepositoryPath getXslt() {
        return xslt;
    }

    public RepositoryPath getInput() {
        return input;
    }

    public void setInput(RepositoryPath input) {
        this.input = input;
    }
}
