/*
 * Opens a mapping stylesheet through the document provider the way the editor opens a repository
 * file saved locally. The schemas are written next to the mapping's location, and the provider
 * resolves the xe-source and xe-target references against it. The resulting Doc holds both trees
 * and the mappings read from the value-of selects. Tests change mappings, turn the Doc back into
 * stylesheet text with XslTextBridge, and run it with the default transformer factory on a fixed
 * order document.
 */
package de.lanritro.x4frontend.editor.xslt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lanritro.x4frontend.editor.input.RepositoryFileInput;
import de.lanritro.x4frontend.preference.XsltTransformerFactory;
import de.lanritro.xslteditor.core.XslTextBridge;
import de.lanritro.xslteditor.core.model.xml.Node;
import de.lanritro.xslteditor.core.model.xslt.Doc;

import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.eclipse.core.resources.IFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A mapping opened from a locally saved repository input: read, mapped, unmapped, written back, validated and run. */
class FEXSLTDocumentProviderTest {

	/**
	 * The source schema: an order element with a customer child and an id attribute; the target
	 * schema below mirrors it as invoice, buyer and ref.
	 */
	private static final String IN_XSD = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'><xs:element name='order'><xs:complexType>"
			+ "<xs:sequence><xs:element name='customer' type='xs:string'/></xs:sequence><xs:attribute name='id' type='xs:string'/>"
			+ "</xs:complexType></xs:element></xs:schema>";
	private static final String OUT_XSD = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'><xs:element name='invoice'><xs:complexType>"
			+ "<xs:sequence><xs:element name='buyer' type='xs:string'/></xs:sequence><xs:attribute name='ref' type='xs:string'/>"
			+ "</xs:complexType></xs:element></xs:schema>";
	/**
	 * The processing instructions name a schema file and, after the hash, its root element; the
	 * single template maps /order/customer into invoice/buyer.
	 */
	private static final String MAPPING = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">\n"
			+ "\t<?xe-source in.xsd#order?>\n\t<?xe-target out.xsd#invoice?>\n"
			+ "\t<xsl:template match=\"/\"><invoice><buyer><xsl:value-of select=\"/order/customer\"/></buyer></invoice></xsl:template>\n"
			+ "</xsl:stylesheet>\n";
	private static final String INPUT = "<order id=\"7\"><customer>Ann</customer></order>";

	@TempDir
	Path dir;

	/**
	 * Each call writes the schemas into the fresh temporary directory and uses a new provider, so
	 * every test starts from the same state.
	 */
	private Doc open() throws Exception {
		Files.writeString(dir.resolve("in.xsd"), IN_XSD);
		Files.writeString(dir.resolve("out.xsd"), OUT_XSD);
		URI location = dir.resolve("map.xsl").toUri();
		// The IFile proxy answers only the location, hash and equality and returns null for
		// everything else. Placing map.xsl in the temporary directory makes the relative schema
		// names resolve to the files just written. Identity hash and equality keep the proxy
		// consistent in hash-based collections.
		IFile localFile = (IFile) Proxy.newProxyInstance(IFile.class.getClassLoader(), new Class<?>[] { IFile.class },
				(proxy, method, args) -> switch (method.getName()) {
				case "getLocationURI" -> location;
				case "hashCode" -> System.identityHashCode(proxy);
				case "equals" -> proxy == args[0];
				default -> null;
				});
		RepositoryFileInput input = new RepositoryFileInput(MAPPING, null);
		input.setLocalFile(localFile);
		FEXSLTDocumentProvider provider = new FEXSLTDocumentProvider();
		provider.connect(input);
		return (Doc) provider.getDocument(input).getContent();
	}

	private static Node child(Node parent, String name) {
		// Matches children by local name and skips unnamed ones; orElseThrow fails the test when
		// no child matches.
		return parent.getChildren().stream().filter(c -> c.getName() != null && c.getName().getLocalPart().equals(name)).findFirst().orElseThrow();
	}

	private static String transform(String mapping) throws Exception {
		StringWriter out = new StringWriter();
		// Compiles the given stylesheet and applies it to INPUT; the returned text includes any
		// XML declaration the transformer writes.
		XsltTransformerFactory.DEFAULT.createTransformer(new StreamSource(new StringReader(mapping)))
				.transform(new StreamSource(new StringReader(INPUT)), new StreamResult(out));
		return out.toString();
	}

	@Test
	void readsTheTreesAndTheMappingOfARepositoryInput() throws Exception {
		Doc doc = open();

		assertEquals("in.xsd#order", doc.getSource());
		Node order = doc.getSourceDocument().getRootElement();
		Node invoice = doc.getTargetDocument().getRootElement();
		assertEquals(1, doc.getMappings().size());
		// Each mapping is a pair, with the source node at index 0 and the target node at index 1.
		assertEquals(child(order, "customer"), doc.getMappings().get(0)[0]);
		assertEquals(child(invoice, "buyer"), doc.getMappings().get(0)[1]);
		// ref receives no value in the stylesheet, and its node reports itself as virtual.
		assertTrue(child(invoice, "ref").isVirtual());
	}

	@Test
	void aNewMappingIsWrittenBackAndTransforms() throws Exception {
		Doc doc = open();
		Node invoice = doc.getTargetDocument().getRootElement();

		// Maps the order's id attribute onto the invoice's ref attribute.
		doc.map(child(doc.getSourceDocument().getRootElement(), "id"), child(invoice, "ref"));
		String mapping = new XslTextBridge().extractText(doc);

		assertTrue(mapping.contains("<?xe-source in.xsd#order?>"));
		// The declaration is stripped before comparing; the expected text shows id 7 landing in
		// ref while Ann stays in buyer.
		assertEquals("<invoice ref=\"7\"><buyer>Ann</buyer></invoice>", transform(mapping).replaceAll("<\\?xml[^>]*>", ""));
	}

	@Test
	void anUnmappedNodeLosesItsValue() throws Exception {
		Doc doc = open();

		// Removing buyer's mapping leaves the stylesheet with no mapping at all.
		doc.unmap(child(doc.getTargetDocument().getRootElement(), "buyer"));
		String mapping = new XslTextBridge().extractText(doc);

		assertFalse(mapping.contains("value-of"));
		assertTrue(doc.getMappings().isEmpty());
		// buyer is still written, but empty.
		assertEquals("<invoice><buyer/></invoice>", transform(mapping).replaceAll("<\\?xml[^>]*>", ""));
	}

	@Test
	void aMappingWithABrokenXPathFailsValidation() throws Exception {
		Doc doc = open();
		// "/order/[" is not a valid XPath, so compiling the written stylesheet must fail at
		// newTransformer.
		child(doc.getTargetDocument().getRootElement(), "buyer").setSelect("/order/[");

		String mapping = new XslTextBridge().extractText(doc);

		assertThrows(TransformerConfigurationException.class, () -> XsltTransformerFactory.DEFAULT.createFactory().newTransformer(new StreamSource(new StringReader(mapping))));
	}
}
