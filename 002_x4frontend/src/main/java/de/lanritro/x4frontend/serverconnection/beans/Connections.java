/*
 * JAXB root holding the server connections as repeated Connection elements. The list starts empty,
 * and getConnections returns the live list rather than a copy, so callers add and remove entries
 * on it directly.
 */
package de.lanritro.x4frontend.serverconnection.beans;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Root of X4Connections.xml: the server connections of the workspace.
 */
@XmlRootElement(name = "Connections")
@XmlAccessorType(XmlAccessType.FIELD)
public class Connections {

    @XmlElement(name = "Connection")
    private List<Connection> connections = new ArrayList<>();

    public List<Connection> getConnections() {
        return connections;
    }
}
