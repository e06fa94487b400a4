// Stand-in for the server's shared library: the server settings the designer may read (none is used yet).
package de.lanritro.x4.server.shared.settings.rest.beans;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class Settings {
}
