/*
 * Lists the WSDL kinds a service config can declare, stored under their constant names; fromValue
 * needs an exact, case-sensitive match.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.jaxb.enumTypes;

import javax.xml.bind.annotation.XmlEnum;

@XmlEnum
public enum WsdlType {

    NONE,

    RPC,

    DOCUMENT,

    EXTERNAL,

    PROCESS;

    public String value() {
        return name();
    }

    public static WsdlType fromValue(final String v) {
        return valueOf(v);
    }
}
