package de.lanritro.x4.server.shared.xml.schema;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.StringReader;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;

import org.junit.jupiter.api.Test;
import org.xml.sax.SAXException;

import de.lanritro.x4.auth.api.AccessTokenResponse;
import de.lanritro.x4.server.shared.rule.TDefinitions;

class SchemaFromJaxbTest {

    private static <T> T read(Class<T> type, String xml) throws Exception {
        JAXBContext context = JAXBContext.newInstance(type);
        Unmarshaller unmarshaller = context.createUnmarshaller();
        unmarshaller.setSchema(new SchemaFromJaxb().generateSchema(context));
        return unmarshaller.unmarshal(XMLInputFactory.newFactory().createXMLStreamReader(new StringReader(xml)), type)
                .getValue();
    }

    @Test
    void aResponseMustMatchItsBean() throws Exception {
        String valid = "<accessTokenResponse><accessToken>a</accessToken><refreshToken>r</refreshToken>"
                + "<expiresAt>2030-01-01T10:00:00Z</expiresAt></accessTokenResponse>";
        assertEquals("a", read(AccessTokenResponse.class, valid).getAccessToken());
        assertThrows(JAXBException.class, () -> read(AccessTokenResponse.class, valid.replace("<refreshToken>r</refreshToken>", "")));
        assertThrows(JAXBException.class, () -> read(AccessTokenResponse.class, valid.replace("accessTokenResponse", "token")));
    }

    @Test
    void theRuleModelsNamespacedSchemaChecksRuleFiles() throws Exception {
        Schema schema = new SchemaFromJaxb().generateSchema(JAXBContext.newInstance(TDefinitions.class));
        String dmn = "<definitions xmlns='http://www.omg.org/spec/DMN/20151101/dmn.xsd' xmlns:d='urn:designer'>"
                + "<decision id='Action_1'><decisionTable hitPolicy='RULE ORDER'><input><inputExpression typeRef='string'"
                + " d:type='Variable'><text>a</text></inputExpression></input></decisionTable></decision></definitions>";
        schema.newValidator().validate(new StreamSource(new StringReader(dmn)));
        assertThrows(SAXException.class, () -> schema.newValidator()
                .validate(new StreamSource(new StringReader(dmn.replace("RULE ORDER", "RULE_ORDER")))));
    }
}
