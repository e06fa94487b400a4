// Stand-in for the server's shared library: the state of the server's licence, or the answer to a licence upload.
package de.lanritro.x4.server.shared.license.beans;

import javax.xml.bind.annotation.XmlEnum;

@XmlEnum
public enum LicenseStatus {
    OK, RESTART, INCOMPATIBLE, WRONG_VERSION, NO_WRITE, TOO_YOUNG, NO_LICENSE, INVALID_LICENSE, EXPIRED, ERROR,
    NOT_INITIALIZED
}
