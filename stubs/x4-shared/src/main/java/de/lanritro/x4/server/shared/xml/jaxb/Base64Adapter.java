// Stand-in for the server's shared library: writes bytes as Base64 text (MOXy's own binary handling needs javax.mail).
package de.lanritro.x4.server.shared.xml.jaxb;

import java.util.Base64;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class Base64Adapter extends XmlAdapter<String, byte[]> {

    @Override
    public byte[] unmarshal(String value) {
        return value == null ? null : Base64.getMimeDecoder().decode(value);
    }

    @Override
    public String marshal(byte[] value) {
        return value == null ? null : Base64.getEncoder().encodeToString(value);
    }
}
