// Stand-in for the server's shared library: whether a project path is in the project's inclusion list.
package de.lanritro.x4.server.shared.project.beans;

import javax.xml.bind.annotation.XmlEnum;

@XmlEnum
public enum RepositoryMembership {
    /** Listed in the project and present. */
    INCLUDED,
    /** Listed in the project, but the file is gone. */
    DELETED,
    /** Present, but not listed; paths the designer builds itself start so. */
    UNKNOWN
}
