/*
 * Lists the token return choices the XML may hold. Each value is stored as its constant name, and
 * fromValue needs an exact, case-sensitive match.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.jaxb.enumTypes;

import javax.xml.bind.annotation.XmlEnum;

@XmlEnum
public enum TokenReturnType {

    NONE,

    CUSTOM_HEADER,

    COOKIE_SESSION,

    COOKIE_PERM,

    COOKIE_REMOVE,

    SEC_COOKIE_SESSION,

    SEC_COOKIE_PERM,

    SEC_COOKIE_REMOVE;

    public String value() {
        return name();
    }

    public static TokenReturnType fromValue(final String v) {
        return valueOf(v);
    }
}
