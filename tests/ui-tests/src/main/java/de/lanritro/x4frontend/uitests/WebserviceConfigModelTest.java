/*
 * Round-trips the web service editor's two XML formats through JAXB: a Constant-rooted include
 * file and a Root-rooted restconfig. Each test unmarshals a fixed text, checks the resulting
 * model, marshals that model back to a string and parses it again. It then runs the same checks on
 * the second parse, so any value or parent link lost on writing fails the second pass. The check
 * methods also assert parent back-references, which the XML does not carry, so the model must
 * rebuild them while reading.
 */
package de.lanritro.x4frontend.uitests;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.SoapVersion;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Include;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.WadlService;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Variable;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Root;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Wadl;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Namespace;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.HttpService;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Operation;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Service;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.FileService;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Remainder;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Constant;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.SoapService;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Part;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Wsdl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.enumTypes.InputOutputType;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.enumTypes.TokenReturnType;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.enumTypes.WsdlType;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;
import javax.xml.transform.stream.StreamSource;

import org.junit.jupiter.api.Test;

/**
 * Reads and writes include files (root Constant) and restconfig.xml (root Root) the way
 * WebserviceEditor does.
 */
class WebserviceConfigModelTest {

	/**
	 * Covers an Http service holding two operations, one with attributes and an input handler and
	 * one bare, plus a Variable wrapping a File service and one Include.
	 */
	private static final String INCLUDE_FILE = """
			<Constant value="orders" realm="shop">
			  <Service type="Http" wadlAllowed="true">
			    <Operation name="GET" process="x4db:/u1/p/get.wrf" placeholdersEnabled="true">
			      <InputHandler type="HTTP-Content"/>
			    </Operation>
			    <Operation name="POST"/>
			  </Service>
			  <Variable name="id">
			    <Service type="File" path="x4db:/u1/p/file.xml"/>
			  </Variable>
			  <Include name="more" href="x4db:/u1/p/more.wsinc"/>
			</Constant>
			""";

	/**
	 * Covers a SOAP service with a version, a WSDL, a namespace and typed input and output parts,
	 * plus a Remainder holding a WADL service and one Include.
	 */
	private static final String RESTCONFIG = """
			<Root tokenReturn="COOKIE_SESSION">
			  <Constant value="soap">
			    <Service type="Soap">
			      <SoapVersion><SOAP12/></SoapVersion>
			      <Wsdl mode="DOCUMENT" url="http://host/order?wsdl" targetPrefix="tns"/>
			      <Namespace prefix="tns" namespace="urn:orders" schemaLocation="orders.xsd">
			        <elements QName="Order"/>
			        <types QName="OrderType"/>
			      </Namespace>
			      <Operation name="placeOrder">
			        <Input><Part name="order" element="tns:Order"/></Input>
			        <Output><Part name="id" type="xsd:string"/></Output>
			      </Operation>
			    </Service>
			  </Constant>
			  <Remainder name="rest">
			    <Service type="Wadl" wadlPath="/api.wadl"/>
			  </Remainder>
			  <Include name="portal" href="x4db:/u1/portal/restconfig.xml"/>
			</Root>
			""";

	@Test
	void includeFileIsReadAndWrittenBack() throws Exception {
		// The context is built from Constant alone; the classes it references are bound through
		// it.
		var context = JAXBContext.newInstance(Constant.class);
		var constant = read(context, INCLUDE_FILE, Constant.class);
		checkIncludeFile(constant);

		var writer = new StringWriter();
		// Constant is wrapped in a JAXBElement named Constant, which gives the written root
		// element the same tag as the input.
		context.createMarshaller().marshal(new JAXBElement<>(new QName("Constant"), Constant.class, constant), writer);
		checkIncludeFile(read(context, writer.toString(), Constant.class));
	}

	@Test
	void restconfigIsReadAndWrittenBack() throws Exception {
		var context = JAXBContext.newInstance(Root.class);
		var root = read(context, RESTCONFIG, Root.class);
		checkRestconfig(root);

		var writer = new StringWriter();
		// Root is passed as it is, with no wrapper, and marshals under its own root name.
		context.createMarshaller().marshal(root, writer);
		checkRestconfig(read(context, writer.toString(), Root.class));
	}

	private static <T> T read(JAXBContext context, String xml, Class<T> type) throws Exception {
		// unmarshal with a declared type returns a JAXBElement for any bound class, root or not;
		// getValue unwraps the model object.
		return context.createUnmarshaller().unmarshal(new StreamSource(new StringReader(xml)), type).getValue();
	}

	private static void checkIncludeFile(Constant constant) {
		// The value attribute of the XML is read back through getName.
		assertEquals("orders", constant.getName());
		assertEquals("shop", constant.getRealm());

		var http = assertInstanceOf(HttpService.class, constant.getService());
		assertEquals("Http", http.getType());
		// Compared as objects, so a missing attribute giving null fails the check as well.
		assertEquals(Boolean.TRUE, http.isWadlAllowed());
		// Back-references are checked by identity: each child must point to the exact object that
		// contains it.
		assertSame(constant, http.getParent());
		// Both operations are kept in document order, so index 0 is GET; the bare POST still
		// counts.
		assertEquals(2, http.getOperations().size());
		var get = http.getOperations().get(0);
		assertEquals("GET", get.getName());
		assertEquals("x4db:/u1/p/get.wrf", get.getProcess());
		// The attribute text "HTTP-Content" has to map to the HTTP_CONTENT constant.
		assertEquals(InputOutputType.HTTP_CONTENT, get.getInputHandler().getType());
		assertSame(http, get.getParent());

		var file = assertInstanceOf(FileService.class, constant.getVariable().getService());
		assertEquals("x4db:/u1/p/file.xml", file.getPath());
		// A service inside a Variable has that Variable as its parent, not the enclosing Constant.
		assertSame(constant.getVariable(), file.getParent());

		var include = constant.getIncludes().get(0);
		assertEquals("more", include.getName());
		assertEquals("x4db:/u1/p/more.wsinc", include.getHref());
		assertSame(constant, include.getParent());
	}

	private static void checkRestconfig(Root root) {
		assertEquals(TokenReturnType.COOKIE_SESSION, root.getTokenReturn());

		var soap = assertInstanceOf(SoapService.class, root.getConstants().get(0).getService());
		// The empty SOAP12 child element sets soap12, and soap11 must stay false.
		assertTrue(soap.getSoapVersion().isSoap12());
		assertTrue(!soap.getSoapVersion().isSoap11());
		assertEquals(WsdlType.DOCUMENT, soap.getWsdl().getMode());
		assertEquals("http://host/order?wsdl", soap.getWsdl().getUrl());
		assertEquals("tns", soap.getWsdl().getTargetPrefix());

		// The namespace is found by its prefix and not by position, so extra or reordered
		// namespaces do not break the check; orElseThrow fails the test if tns is missing.
		var namespace = soap.getNamespaces().stream().filter(n -> "tns".equals(n.getPrefix())).findFirst().orElseThrow();
		assertEquals("urn:orders", namespace.getNamespace());
		assertEquals("orders.xsd", namespace.getSchemaLocation());
		// The QName attribute of the elements and types children is read back through getQname.
		assertEquals("Order", namespace.getElements().get(0).getQname());
		assertEquals("OrderType", namespace.getTypes().get(0).getQname());

		var operation = soap.getOperations().get(0);
		assertEquals("placeOrder", operation.getName());
		assertSame(soap, operation.getParent());
		var input = operation.getInput().getParts().get(0);
		assertEquals("order", input.getName());
		assertEquals("tns:Order", input.getElement());
		// The input part sets only element, so its type must stay null and not pick up the output
		// part's value.
		assertNull(input.getType());
		assertEquals("xsd:string", operation.getOutput().getParts().get(0).getType());

		// The Remainder's Wadl-typed service must come back as a WadlService.
		var wadl = assertInstanceOf(WadlService.class, root.getRemainder().getService());
		assertEquals("/api.wadl", wadl.getWadlPath());

		assertEquals("portal", root.getIncludes().get(0).getName());
		assertEquals("x4db:/u1/portal/restconfig.xml", root.getIncludes().get(0).getHref());
		assertSame(root, root.getIncludes().get(0).getParent());
	}
}
