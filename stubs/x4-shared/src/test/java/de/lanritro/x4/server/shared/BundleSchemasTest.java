package de.lanritro.x4.server.shared;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Validator;

import org.junit.jupiter.api.Test;
import org.xml.sax.SAXException;

import de.lanritro.x4.server.shared.adapters.beans.BooleanProperty;
import de.lanritro.x4.server.shared.adapters.beans.NativeAdapterDefinition;
import de.lanritro.x4.server.shared.adapters.beans.NumberProperty;
import de.lanritro.x4.server.shared.adapters.beans.Operation;
import de.lanritro.x4.server.shared.adapters.beans.StringProperty;
import de.lanritro.x4.server.shared.webapp.theming.FontBundle;
import de.lanritro.x4.server.shared.webapp.theming.Theme;

/** The schemas at the bundle root accept what the editors' beans write. */
class BundleSchemasTest {

    private static Validator validator(String schema) throws SAXException {
        return javax.xml.validation.SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
                .newSchema(BundleSchemasTest.class.getResource("/" + schema)).newValidator();
    }

    private static String write(Object bean) throws Exception {
        Marshaller marshaller = JAXBContext.newInstance(bean.getClass()).createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
        StringWriter out = new StringWriter();
        marshaller.marshal(bean, out);
        return out.toString();
    }

    @Test
    void nativeAdapterDefinitions() throws Exception {
        NativeAdapterDefinition nad = new NativeAdapterDefinition();
        nad.setName("Mail");
        nad.setPackage("com.example");
        nad.setDescription("sends mail");
        nad.getOperations().add(new Operation());
        StringProperty host = new StringProperty();
        host.setDefaultValue("localhost");
        host.setRequired(true);
        NumberProperty port = new NumberProperty();
        port.setDefaultValue(25.0);
        nad.getProperties().add(host);
        nad.getProperties().add(port);
        nad.getProperties().add(new BooleanProperty());
        validator("nad.xsd").validate(new StreamSource(new StringReader(write(nad))));
    }

    @Test
    void themes() throws Exception {
        Theme theme = new Theme();
        theme.getColorScheme().getColor500().setNormal("#1e88e5");
        FontBundle main = new FontBundle();
        main.getFonts().add("Fonts/Roboto.woff");
        theme.getFonts().setMainFont(main);
        validator("theme.xsd").validate(new StreamSource(new StringReader(write(theme))));
    }

    @Test
    void webAppFilesNeedOnlyTheirRootElement() throws SAXException {
        Validator wad = validator("wad.xsd");
        assertDoesNotThrow(() -> wad.validate(new StreamSource(new StringReader("<webApp name='a'><page x='1'>t</page></webApp>"))));
        assertThrows(SAXException.class, () -> wad.validate(new StreamSource(new StringReader("<listComponent/>"))));
    }
}
