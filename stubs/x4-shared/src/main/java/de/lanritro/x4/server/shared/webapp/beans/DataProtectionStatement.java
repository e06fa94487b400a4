// Stand-in for the server's shared library: the data protection statement of a web app (.dpr); the designer edits it as XML only.
package de.lanritro.x4.server.shared.webapp.beans;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class DataProtectionStatement {
}
