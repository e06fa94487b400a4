// Stand-in for the server's shared library: couples an XML stream reader to the writer its events are copied to.
package de.lanritro.x4.server.shared.xml.jaxb;

import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.stream.util.StreamReaderDelegate;

/**
 * The copy is re-encoded by the writer, so the reader side hides the encoding its source declared: copying the
 * start of a document then writes a declaration the writer can keep (an ISO-8859-1 document copied into a UTF-8
 * writer would otherwise be refused).
 */
public class XMLStreamProxy {

    private final XMLStreamReader reader;
    private final XMLStreamWriter writer;

    public XMLStreamProxy(XMLStreamReader reader, XMLStreamWriter writer) {
        this.reader = reader;
        this.writer = writer;
    }

    /** The events to copy. */
    public XMLStreamReader createReader() {
        return new StreamReaderDelegate(reader) {
            @Override
            public String getCharacterEncodingScheme() {
                return null;
            }
        };
    }

    /** Where the events go. */
    public XMLStreamWriter createWriter() {
        return writer;
    }
}
