/*
 * Tests XMLValidationErrorHandler both as the error handler of a JAXP schema validator and by
 * calling it directly. Reported problems are gathered into a caller-supplied map keyed by position
 * text. Any reported problem, including a warning, turns getValidationPassed to false.
 */
package de.lanritro.x4frontend.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Validator;

import org.junit.jupiter.api.Test;
import org.xml.sax.SAXParseException;

class XMLValidationErrorHandlerTest {

	@Test
	void schemaErrorsFailTheValidationAndAreKeptByPosition() throws Exception {
		// The schema declares element a as xs:int, so the text x in the validated document
		// produces exactly one schema error.
		Validator validator = javax.xml.validation.SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
				.newSchema(new StreamSource(new StringReader("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
						+ "<xs:element name='a' type='xs:int'/></xs:schema>")))
				.newValidator();
		// A TreeMap keeps the position keys sorted by their text.
		Map<String, StringBuilder> errors = new TreeMap<>();
		XMLValidationErrorHandler handler = new XMLValidationErrorHandler(errors, true);
		validator.setErrorHandler(handler);

		validator.validate(new StreamSource(new StringReader("<a>x</a>")));

		assertFalse(handler.getValidationPassed());
		assertEquals(1, errors.size());
		// The line number is padded with spaces to a fixed width. The column value depends on the
		// parser, so only the prefix of the key is checked.
		assertTrue(errors.keySet().iterator().next().startsWith("line   1, column "));
		assertTrue(errors.values().iterator().next().toString().startsWith("Error: "));
	}

	@Test
	void aWarningAloneFailsTheValidationAndSharesItsPositionsEntry() {
		Map<String, StringBuilder> errors = new TreeMap<>();
		XMLValidationErrorHandler handler = new XMLValidationErrorHandler(errors, true);

		handler.warning(new SAXParseException("first", null, null, 3, 7));
		handler.warning(new SAXParseException("second", null, null, 3, 7));

		assertFalse(handler.getValidationPassed());
		assertEquals(1, errors.size());
		assertEquals("Warning: first\nWarning: second\n", errors.get("line   3, column 7:").toString());
	}
}
