// Stand-in for the server's shared library: the parts of the product a licence can grant.
package de.lanritro.x4.server.shared.license.beans;

import javax.xml.bind.annotation.XmlEnum;

@XmlEnum
public enum LicenseFeature {
    ESB, BPM, WEBAPP
}
