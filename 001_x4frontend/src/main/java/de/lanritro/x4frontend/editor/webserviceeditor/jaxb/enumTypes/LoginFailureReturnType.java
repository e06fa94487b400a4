/*
 * Lists the two login failure return choices; each is read and written in XML under its constant
 * name.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.jaxb.enumTypes;

import javax.xml.bind.annotation.XmlEnum;

@XmlEnum
public enum LoginFailureReturnType {

    NONE,

    HEADER;

    public String value() {
        return name();
    }

    public static LoginFailureReturnType fromValue(final String v) {
        return valueOf(v);
    }

}
