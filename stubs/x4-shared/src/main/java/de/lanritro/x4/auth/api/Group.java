// Stand-in for the server's shared library: a group as the server's authentication lists it.
package de.lanritro.x4.auth.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "authGroup")
public class Group extends de.lanritro.x4.server.shared.perm.Group {

    public Group() {
    }

    public Group(String name, String displayName) {
        super(name, displayName);
    }
}
