/*
 * Tests the web-service editor's name validators on plain model objects, with no editor or dialog.
 * Each validator's isValid returns null for an accepted name and a message string otherwise, and
 * the tests pin the exact messages.
 */
package de.lanritro.x4frontend.uitests;
import de.lanritro.x4frontend.editor.webserviceeditor.ui.RestElementNameValidator;
import de.lanritro.x4frontend.editor.webserviceeditor.ui.OperationNameValidator;
import de.lanritro.x4frontend.editor.webserviceeditor.ui.SoapOperationNameValidator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Constant;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.HttpService;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Include;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Operation;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Root;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.SoapOperation;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.SoapService;

import org.junit.jupiter.api.Test;

class NameValidatorTest {

	/**
	 * Holds one constant, orders, and one include, portal, so names taken by both kinds are
	 * checked.
	 */
	private static Root rootWithConstantAndInclude() {
		var root = new Root();
		var constant = new Constant();
		constant.setName("orders");
		root.addConstant(constant);
		var include = new Include();
		include.setName("portal");
		root.addInclude(include);
		return root;
	}

	@Test
	void elementNamesOfConstantsAndIncludesAreTaken() {
		// The false second argument makes an empty name invalid, as the next test shows.
		var validator = new RestElementNameValidator(rootWithConstantAndInclude(), false);
		assertEquals("'orders' already exists", validator.isValid("orders"));
		assertEquals("'portal' already exists", validator.isValid("portal"));
		assertNull(validator.isValid("customers"));
	}

	@Test
	void emptyElementNameOnlyWhenAllowed() {
		// The flag decides whether an empty name is accepted.
		assertEquals("Empty name not allowed", new RestElementNameValidator(new Root(), false).isValid(""));
		assertNull(new RestElementNameValidator(new Root(), true).isValid(""));
	}

	@Test
	void elementNamesAllowUnreservedUrlCharactersOnly() {
		var validator = new RestElementNameValidator(new Root(), false);
		// A hyphen, dot, underscore, tilde and digits pass; a slash fails with the generic message
		// rather than a clash message.
		assertNull(validator.isValid("a-b.c_d~1"));
		assertEquals("Invalid value", validator.isValid("a/b"));
	}

	@Test
	void httpOperationNamesAreUniqueAndAlphanumeric() {
		var service = new HttpService();
		var get = new Operation();
		get.setName("GET");
		service.addOperation(get);
		var validator = new OperationNameValidator(service);
		assertEquals("'GET' already exists", validator.isValid("GET"));
		// MY-OP clashes with nothing but fails because of the hyphen; PATCH is both new and
		// alphanumeric.
		assertEquals("Invalid value", validator.isValid("MY-OP"));
		assertNull(validator.isValid("PATCH"));
	}

	@Test
	void soapOperationNamesAreUniqueInTheirService() {
		var service = new SoapService();
		var operation = new SoapOperation();
		operation.setName("place");
		service.addOperation(operation);
		var validator = new SoapOperationNameValidator(service);
		// Only names within the same service are checked, so cancel, which the service does not
		// have yet, passes.
		assertEquals("'place' already exists", validator.isValid("place"));
		assertNull(validator.isValid("cancel"));
	}
}
