package de.lanritro.x4.server.shared.xml.jaxb;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import org.junit.jupiter.api.Test;

class XMLStreamProxyTest {

    @Test
    void aDocumentInAnotherEncodingCanBeCopiedIntoTheWriter() throws Exception {
        byte[] latin1 = "<?xml version='1.0' encoding='ISO-8859-1'?><a>\u00e4</a>".getBytes(StandardCharsets.ISO_8859_1);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XMLStreamProxy proxy = new XMLStreamProxy(XMLInputFactory.newFactory().createXMLStreamReader(new ByteArrayInputStream(latin1)),
                XMLOutputFactory.newFactory().createXMLStreamWriter(out, "UTF-8"));
        XMLStreamReader reader = proxy.createReader();
        XMLStreamWriter writer = proxy.createWriter();
        writer.writeStartDocument(reader.getCharacterEncodingScheme() == null ? "UTF-8" : reader.getCharacterEncodingScheme(),
                reader.getVersion());
        while (reader.hasNext()) {
            switch (reader.next()) {
            case XMLStreamReader.START_ELEMENT -> writer.writeStartElement(reader.getLocalName());
            case XMLStreamReader.CHARACTERS -> writer.writeCharacters(reader.getText());
            case XMLStreamReader.END_ELEMENT -> writer.writeEndElement();
            default -> { }
            }
        }
        writer.writeEndDocument();
        writer.flush();
        assertTrue(out.toString(StandardCharsets.UTF_8).endsWith("<a>\u00e4</a>"));
    }
}
