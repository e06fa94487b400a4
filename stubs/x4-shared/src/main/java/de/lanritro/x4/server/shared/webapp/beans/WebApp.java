// Stand-in for the server's shared library: a web app definition (.wad); the designer edits it as XML only.
package de.lanritro.x4.server.shared.webapp.beans;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class WebApp {
}
