// Stand-in for the server's shared library: the kinds of project the server knows.
package de.lanritro.x4.server.shared.project.beans;

import javax.xml.bind.annotation.XmlEnum;

@XmlEnum
public enum ProjectType {
    ADAPTER, BPM, ESB, LEGACY_BPM, LEGACY_ESB, PORTAL, TEST, WEBAPP
}
