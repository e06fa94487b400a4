// Stand-in for the server's shared library: one named value of a debug session.
package de.lanritro.x4.server.shared.debug;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import de.lanritro.x4.server.shared.xml.jaxb.Base64Adapter;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class QuickWatchItem {

    @XmlAttribute
    private String name;

    @XmlAttribute
    private String type;

    @XmlAttribute
    private int valueSizeInBytes;

    @XmlJavaTypeAdapter(Base64Adapter.class)
    private byte[] value;

    public QuickWatchItem() {
    }

    public QuickWatchItem(String name, String type, byte[] value) {
        this.name = name;
        this.type = type;
        this.value = value;
        this.valueSizeInBytes = value == null ? 0 : value.length;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public byte[] getValue() {
        return value;
    }

    public int getValueSizeInBytes() {
        return valueSizeInBytes;
    }
}
