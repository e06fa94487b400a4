// Stand-in for the process server: reads and writes the wire beans of the shared library with JAXB (MOXy).
package de.lanritro.x4.server.standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;

final class Xml {

    private static final Map<Class<?>, JAXBContext> CONTEXTS = new ConcurrentHashMap<>();
    private static final XMLInputFactory INPUT = XMLInputFactory.newFactory();

    static {
        INPUT.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        INPUT.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
    }

    private Xml() {
    }

    static JAXBContext context(Class<?> type) {
        return CONTEXTS.computeIfAbsent(type, t -> {
            try {
                return org.eclipse.persistence.jaxb.JAXBContextFactory.createContext(new Class<?>[] { t }, null);
            } catch (JAXBException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    static byte[] write(Object bean) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Marshaller marshaller = context(bean.getClass()).createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
            marshaller.marshal(bean, out);
            return out.toByteArray();
        } catch (JAXBException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads the body as the given type, whatever its root element is called (as the designer reads answers). */
    static <T> T read(byte[] xml, Class<T> type) {
        try {
            return context(type).createUnmarshaller()
                    .unmarshal(INPUT.createXMLStreamReader(new ByteArrayInputStream(xml)), type)
                    .getValue();
        } catch (JAXBException | XMLStreamException e) {
            throw HttpError.badRequest("not a " + type.getSimpleName() + ": " + e);
        }
    }
}
