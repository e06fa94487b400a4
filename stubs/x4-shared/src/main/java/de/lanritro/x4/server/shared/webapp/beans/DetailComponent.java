// Stand-in for the server's shared library: a detail component of a web app (.detail); the designer edits it as XML only.
package de.lanritro.x4.server.shared.webapp.beans;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class DetailComponent {
}
