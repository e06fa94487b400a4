// Stand-in for the server's shared library: the id of a started process run.
package de.lanritro.x4.server.shared.debug.rest.beans;

import java.util.UUID;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import de.lanritro.x4.server.shared.xml.jaxb.UuidAdapter;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class StartProcessResponse {

    @XmlAttribute
    @XmlJavaTypeAdapter(UuidAdapter.class)
    private UUID pid;

    public StartProcessResponse() {
    }

    public StartProcessResponse(UUID pid) {
        this.pid = pid;
    }

    public UUID getPid() {
        return pid;
    }
}
