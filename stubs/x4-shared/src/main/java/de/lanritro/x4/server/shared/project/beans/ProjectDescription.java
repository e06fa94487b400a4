// Stand-in for the server's shared library: the description file of a project (none of its content is read yet).
package de.lanritro.x4.server.shared.project.beans;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class ProjectDescription {
}
