/*
 * Checks what ParserWSDL.parseWSDL fills into a SoapService from a small WSDL written to a
 * temporary file: SOAP versions, namespaces and their prefixes, schema elements and types, and
 * operations with their message parts. The second test starts from a service that already maps the
 * types namespace to another prefix, and checks that the parser reuses that namespace rather than
 * adding a second one.
 */
package de.lanritro.x4frontend.uitests;
import de.lanritro.x4frontend.editor.webserviceeditor.parser.ParserWSDL;
import de.lanritro.x4frontend.editor.webserviceeditor.parser.ReservedNamespaces;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Namespace;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.SoapService;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.XsdElement;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.XsdType;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ParserWSDLTest {

	/** SOAP 1.1 and 1.2 bindings with the same operation, so no binding has to be chosen. */
	private static final String WSDL = """
			<definitions xmlns="http://schemas.xmlsoap.org/wsdl/" xmlns:soap="http://schemas.xmlsoap.org/wsdl/soap/"
			    xmlns:soap12="http://schemas.xmlsoap.org/wsdl/soap12/" xmlns:xs="http://www.w3.org/2001/XMLSchema"
			    xmlns:tns="urn:orders" xmlns:o="urn:orders:types" targetNamespace="urn:orders">
			  <types>
			    <xs:schema targetNamespace="urn:orders:types">
			      <xs:element name="Order"/>
			      <xs:complexType name="OrderType"/>
			      <xs:simpleType name="Id"/>
			    </xs:schema>
			  </types>
			  <message name="PlaceIn"><part name="order" element="o:Order"/></message>
			  <message name="PlaceOut"><part name="id" type="xs:string"/></message>
			  <portType name="Orders">
			    <operation name="place"><input message="tns:PlaceIn"/><output message="tns:PlaceOut"/></operation>
			  </portType>
			  <binding name="Soap11" type="tns:Orders"><soap:binding/><operation name="place"/></binding>
			  <binding name="Soap12" type="tns:Orders"><soap12:binding/><operation name="place"/></binding>
			</definitions>
			""";

	@Test
	void readsVersionsNamespacesAndOperations(@TempDir Path dir) throws Exception {
		var service = new SoapService();
		ParserWSDL.parseWSDL(write(dir), service);

		// Both version flags are set because the WSDL has both a soap and a soap12 binding.
		assertTrue(service.getSoapVersion().isSoap11());
		assertTrue(service.getSoapVersion().isSoap12());
		// The target prefix is tns, the prefix bound to the targetNamespace on definitions.
		assertEquals("tns", service.getWsdl().getTargetPrefix());

		var types = namespace(service, "urn:orders:types");
		assertEquals("o", types.getPrefix());
		// Element and type names are kept in document order, and complex and simple types share
		// one list.
		assertEquals("Order", types.getElements().stream().map(XsdElement::getQname).collect(Collectors.joining(",")));
		assertEquals("OrderType,Id", types.getTypes().stream().map(XsdType::getQname).collect(Collectors.joining(",")));

		// place appears once, even though both bindings declare it.
		assertEquals(1, service.getOperations().size());
		var operation = service.getOperations().get(0);
		assertEquals("place", operation.getName());
		assertEquals(service, operation.getParent());
		var input = operation.getInput().getParts().get(0);
		assertEquals("order", input.getName());
		// An element part keeps its prefixed element reference and gets no type.
		assertEquals("o:Order", input.getElement());
		assertNull(input.getType());
		var output = operation.getOutput().getParts().get(0);
		// The output's xs:string is written with whatever prefix the service holds for the XML
		// Schema namespace, so the expected prefix is read from the service rather than assumed to
		// be xs.
		assertEquals(namespace(service, ReservedNamespaces.XSD.getNamespace()).getPrefix() + ":string", output.getType());
	}

	@Test
	void partsUseThePrefixTheServiceAlreadyHasForANamespace(@TempDir Path dir) throws Exception {
		var service = new SoapService();
		var existing = new Namespace();
		existing.setPrefix("ord");
		existing.setNamespace("urn:orders:types");
		service.addNamespace(existing);

		ParserWSDL.parseWSDL(write(dir), service);

		// The element reference uses the service's existing ord prefix in place of the WSDL's o.
		assertEquals("ord:Order", service.getOperations().get(0).getInput().getParts().get(0).getElement());
		// Still exactly one namespace entry for the URI, so the parser added no second one.
		assertEquals(1, service.getNamespaces().stream().filter(n -> "urn:orders:types".equals(n.getNamespace())).count());
		// The schema's element is added to the namespace object that was already there.
		assertEquals("Order", existing.getElements().get(0).getQname());
	}

	private static String write(Path dir) throws Exception {
		// parseWSDL takes a file path string, so the written file's path is returned as text.
		return Files.writeString(dir.resolve("orders.wsdl"), WSDL).toString();
	}

	/**
	 * Throws NoSuchElementException when the service has no namespace with this URI.
	 */
	private static Namespace namespace(SoapService service, String uri) {
		return service.getNamespaces().stream().filter(n -> uri.equals(n.getNamespace())).findFirst().orElseThrow();
	}
}
