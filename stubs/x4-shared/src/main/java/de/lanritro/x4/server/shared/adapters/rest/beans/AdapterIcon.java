// Stand-in for the server's shared library: the PNG images of an adapter icon in four sizes (any may be missing).
package de.lanritro.x4.server.shared.adapters.rest.beans;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import de.lanritro.x4.server.shared.xml.jaxb.Base64Adapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "value16", "value24", "value32", "value48" })
public class AdapterIcon {

    @XmlAttribute
    private String key;

    @XmlJavaTypeAdapter(Base64Adapter.class)
    private byte[] value16;

    @XmlJavaTypeAdapter(Base64Adapter.class)
    private byte[] value24;

    @XmlJavaTypeAdapter(Base64Adapter.class)
    private byte[] value32;

    @XmlJavaTypeAdapter(Base64Adapter.class)
    private byte[] value48;

    public String getKey() {
        return key;
    }

    public byte[] getValue16() {
        return value16;
    }

    public byte[] getValue24() {
        return value24;
    }

    public byte[] getValue32() {
        return value32;
    }

    public byte[] getValue48() {
        return value48;
    }
}
