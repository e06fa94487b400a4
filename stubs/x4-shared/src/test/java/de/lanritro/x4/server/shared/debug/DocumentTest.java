package de.lanritro.x4.server.shared.debug;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import javax.xml.bind.JAXBContext;

import org.junit.jupiter.api.Test;

class DocumentTest {

    @Test
    void fileEndingFollowsTheMimeSubtype() {
        assertEquals(".xml", Document.calculateFileEnding("text/xml; charset=UTF-8"));
        assertEquals(".xml", Document.calculateFileEnding("application/soap+xml"));
        assertEquals(".txt", Document.calculateFileEnding("text/plain"));
        assertEquals(".csv", Document.calculateFileEnding("text/CSV"));
        assertEquals(".yaml", Document.calculateFileEnding("application/yaml"));
        assertEquals("", Document.calculateFileEnding(null));
    }

    @Test
    void contentTravelsAsBase64Text() throws Exception {
        byte[] content = "h\u00e4llo".getBytes(StandardCharsets.UTF_8);
        JAXBContext context = JAXBContext.newInstance(Document.class);
        StringWriter xml = new StringWriter();
        context.createMarshaller().marshal(new Document(content, "UTF-8", "text/plain"), xml);
        assertTrue(xml.toString().contains("<content>aMOkbGxv</content>"), xml.toString());
        Document read = (Document) context.createUnmarshaller().unmarshal(new StringReader(xml.toString()));
        assertArrayEquals(content, read.getContent());
    }
}
