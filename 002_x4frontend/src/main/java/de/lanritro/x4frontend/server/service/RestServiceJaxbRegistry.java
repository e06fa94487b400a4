/*
 * Caches a JAXB context for each class together with an XML schema generated from that context, so
 * the REST services build each pair only once and reuse it for unmarshalling and validation. One
 * shared INSTANCE holds the cache, and failures to build an entry surface as unchecked exceptions.
 */
package de.lanritro.x4frontend.server.service;

import de.lanritro.x4.server.shared.xml.schema.SchemaFromJaxb;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.validation.Schema;

import org.xml.sax.SAXException;

public class RestServiceJaxbRegistry {

    public static final RestServiceJaxbRegistry INSTANCE = new RestServiceJaxbRegistry();

    private ConcurrentMap<Class<?>, JaxbCacheEntry> registry = new ConcurrentHashMap<>();

    private RestServiceJaxbRegistry() {

    }

    public JAXBContext getJaxb(Class<?> clazz) {
        return getCacheEntry(clazz).getJaxb();
    }

    public Schema getSchema(Class<?> clazz) {
        return getCacheEntry(clazz).getSchema();
    }

    private JaxbCacheEntry getCacheEntry(Class<?> clazz) {
        // On the concurrent map, computeIfAbsent builds the entry at most once per class even with
        // concurrent callers. If building throws, nothing is stored and the next call tries again.
        return registry.computeIfAbsent(clazz, this::createRestServiceSchema);
    }

    private JaxbCacheEntry createRestServiceSchema(Class<?> clazz) {
        try {
            // A JAXBException from building the context or a SAXException from generating the
            // schema is rethrown as an unchecked exception.
            var jaxb = JAXBContext.newInstance(clazz);
            var schema = new SchemaFromJaxb().generateSchema(jaxb);
            return new JaxbCacheEntry(jaxb, schema);
        } catch (JAXBException | SAXException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Cache entry holding the JAXB context and schema built for a class.
     */
    private static class JaxbCacheEntry {
        private final JAXBContext jaxb;
        private final Schema schema;

        private JaxbCacheEntry(JAXBContext jaxb, Schema schema) {
            this.jaxb = jaxb;
            this.schema = schema;
        }

        public JAXBContext getJaxb() {
            return jaxb;
        }

        public Schema getSchema() {
            return schema;
        }
    }

}
