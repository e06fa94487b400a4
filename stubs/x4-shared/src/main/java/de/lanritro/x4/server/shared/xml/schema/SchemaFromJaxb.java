// Stand-in for the server's shared library: the XML schema that a JAXB context describes.
package de.lanritro.x4.server.shared.xml.schema;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.SchemaOutputResolver;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.SAXException;

/**
 * Generates the schema documents of a context in memory (one per namespace) and compiles them together.
 */
public class SchemaFromJaxb {

    public Schema generateSchema(JAXBContext context) throws SAXException {
        Map<String, StringWriter> documents = new LinkedHashMap<>();
        try {
            context.generateSchema(new SchemaOutputResolver() {
                @Override
                public Result createOutput(String namespaceUri, String suggestedFileName) {
                    StringWriter writer = new StringWriter();
                    documents.put(suggestedFileName, writer);
                    StreamResult result = new StreamResult(writer);
                    result.setSystemId(suggestedFileName);
                    return result;
                }
            });
        } catch (IOException e) {
            throw new SAXException("cannot generate the schema", e);
        }
        Source[] sources = documents.entrySet().stream()
                .map(e -> new StreamSource(new StringReader(e.getValue().toString()), e.getKey())).toArray(Source[]::new);
        return SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(sources);
    }
}
