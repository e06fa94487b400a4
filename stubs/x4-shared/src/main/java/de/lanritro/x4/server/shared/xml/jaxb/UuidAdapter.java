// Stand-in for the server's shared library: writes a UUID as its canonical text.
package de.lanritro.x4.server.shared.xml.jaxb;

import java.util.UUID;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class UuidAdapter extends XmlAdapter<String, UUID> {

    @Override
    public UUID unmarshal(String value) {
        return value == null ? null : UUID.fromString(value.trim());
    }

    @Override
    public String marshal(UUID value) {
        return value == null ? null : value.toString();
    }
}
