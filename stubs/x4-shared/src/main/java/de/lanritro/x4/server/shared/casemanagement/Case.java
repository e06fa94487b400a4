// Stand-in for the server's shared library: a case, the unit that case management tracks.
package de.lanritro.x4.server.shared.casemanagement;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class Case {
}
