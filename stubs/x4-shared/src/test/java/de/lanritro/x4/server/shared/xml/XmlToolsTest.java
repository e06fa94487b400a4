package de.lanritro.x4.server.shared.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

class XmlToolsTest {

    private final XmlTools tools = new XmlTools();

    private Document read(String xml) throws IOException {
        return tools.readFrom(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void prettyPrintReindents() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        tools.prettyPrint("<a>\n  <b x='1'>t</b>   <c/></a>", out);
        String text = out.toString(StandardCharsets.UTF_8).replace("\r\n", "\n");
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><a>\n    <b x=\"1\">t</b>\n    <c/>\n</a>\n", text);
    }

    @Test
    void selectsOnlyAttributes() throws IOException {
        Document doc = read("<Data><Objects default='2'><Object alias='x'><param id='host' value='h'/></Object></Objects></Data>");
        assertEquals("h", tools.selectOneAttribute("Objects/Object/param[@id='host']/@value", doc.getDocumentElement()).get().getValue());
        assertFalse(tools.selectOneAttribute("Objects", doc.getDocumentElement()).isPresent());
    }

    @Test
    void refusesDocumentTypeDeclarations() {
        assertThrows(IOException.class, () -> read("<!DOCTYPE a [<!ENTITY e SYSTEM 'file:///etc/passwd'>]><a>&e;</a>"));
    }
}
