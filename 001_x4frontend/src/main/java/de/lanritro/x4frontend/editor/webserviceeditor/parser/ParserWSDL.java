/*
 * parseWSDL loads the document and hands its root to read. read collects the SOAP bindings, may
 * ask the user to choose one, and records the versions. It registers the schema namespaces and
 * their names, sets the target prefix and builds one SoapOperation per binding operation.
 * namespaceFor both finds and creates the service's Namespace entries, so every prefix written
 * into parts and into the Wsdl refers to an entry of the service.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.parser;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.InputOutput;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Namespace;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Part;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.SoapOperation;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.SoapService;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.SoapVersion;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Wsdl;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.XsdElement;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.XsdType;
import de.lanritro.x4frontend.editor.webserviceeditor.ui.SoapBindingSelectionDialog;
import de.lanritro.x4frontend.ui.DialogFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads a WSDL 1.1 document into a SoapService: its SOAP versions, the namespaces of its schemas
 * with their global elements and types, the target namespace prefix and the operations of its
 * SOAP binding with their input and output parts.
 */
public class ParserWSDL {

	/**
	 * children compares these exactly, so elements in any other namespace are ignored.
	 */
	private static final String WSDL_NS = "http://schemas.xmlsoap.org/wsdl/"; //$NON-NLS-1$
	private static final String SOAP11_NS = "http://schemas.xmlsoap.org/wsdl/soap/"; //$NON-NLS-1$
	private static final String SOAP12_NS = "http://schemas.xmlsoap.org/wsdl/soap12/"; //$NON-NLS-1$
	private static final String XSD_NS = ReservedNamespaces.XSD.getNamespace();

	/** the binding names SoapBindingSelectionDialog offers */
	private static final String SOAP11 = "SOAP11"; //$NON-NLS-1$
	private static final String SOAP12 = "SOAP12"; //$NON-NLS-1$

	private ParserWSDL() {
	}

	/**
	 * Fills the service from the WSDL at url (a URL or a file path). If the SOAP 1.1 and 1.2
	 * bindings hold different operations, the user chooses one; cancelling leaves the service as it
	 * is. A WSDL that cannot be read is reported in an error dialog.
	 */
	public static void parseWSDL(final String url, final SoapService service) {
		// Any exception, including read's no-binding error, ends in the dialog. Changes read made
		// before the failure are not undone.
		try {
			read(load(url).getDocumentElement(), service);
		} catch (final Exception e) {
			DialogFactory.openError(Messages.RestEditor_Error, "Could not load the WSDL " + url + ": " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Parses the XML document at location, a URL or a file path, without resolving external
	 * entities.
	 */
	public static Document load(final String location) throws Exception {
		final var trimmed = location.trim();
		// A scheme of at least two characters keeps the text as a URL. "C:\data\a.wsdl" has a
		// one-letter scheme, so it becomes a file URI.
		final var systemId = trimmed.matches("[a-zA-Z][a-zA-Z0-9+.-]+:.*") ? trimmed : new File(trimmed).toURI().toString(); //$NON-NLS-1$
		final var dbf = DocumentBuilderFactory.newInstance();
		// Required: children matches on getNamespaceURI and getLocalName.
		dbf.setNamespaceAware(true);
		// Stops the parser from fetching or inlining files named by the document's DTD.
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
		dbf.setExpandEntityReferences(false);
		return dbf.newDocumentBuilder().parse(systemId);
	}

	/**
	 * Adds the names of the global elements and of the global complex and simple types of an
	 * xsd:schema element to the lists, leaving out names already there.
	 */
	public static void readSchema(final Element schema, final List<XsdElement> elements, final List<XsdType> types) {
		for (final Element element : children(schema, XSD_NS, "element")) { //$NON-NLS-1$
			final var name = element.getAttribute("name"); //$NON-NLS-1$
			// getAttribute gives an empty string when name is missing, so unnamed elements are
			// skipped. A name already in the list, e.g. one from a second schema of the same
			// namespace, adds nothing.
			if (!name.isEmpty() && elements.stream().noneMatch(e -> name.equals(e.getQname()))) {
				final var xsdElement = new XsdElement();
				xsdElement.setQname(name);
				elements.add(xsdElement);
			}
		}
		// A null local name takes every direct XSD child; the condition below keeps only
		// complexType and simpleType.
		for (final Element type : children(schema, XSD_NS, null)) {
			final var name = type.getAttribute("name"); //$NON-NLS-1$
			if (("complexType".equals(type.getLocalName()) || "simpleType".equals(type.getLocalName())) //$NON-NLS-1$ //$NON-NLS-2$
					&& !name.isEmpty() && types.stream().noneMatch(t -> name.equals(t.getQname()))) {
				final var xsdType = new XsdType();
				xsdType.setQname(name);
				types.add(xsdType);
			}
		}
	}

	private static void read(final Element definitions, final SoapService service) {
		// Keeps insertion order, and putIfAbsent lets the first binding of each version win. With
		// both versions present, SOAP11 comes first.
		final Map<String, Element> bindings = new LinkedHashMap<>();
		for (final Element binding : children(definitions, WSDL_NS, "binding")) { //$NON-NLS-1$
			// A binding counts as SOAP 1.1 or 1.2 by its soap:binding child; one binding with both
			// children fills both keys.
			if (!children(binding, SOAP11_NS, "binding").isEmpty()) //$NON-NLS-1$
				bindings.putIfAbsent(SOAP11, binding);
			if (!children(binding, SOAP12_NS, "binding").isEmpty()) //$NON-NLS-1$
				bindings.putIfAbsent(SOAP12, binding);
		}
		if (bindings.isEmpty())
			throw new IllegalArgumentException("The WSDL has no SOAP binding"); //$NON-NLS-1$

		// Asks only when both versions exist and their sorted operation names differ. With equal
		// names both versions are kept, and the SOAP11 binding supplies the operations.
		if (bindings.size() == 2 && !operationNames(bindings.get(SOAP11)).equals(operationNames(bindings.get(SOAP12)))) {
			// Display.getCurrent() is null outside the UI thread, so this path must run on it.
			final var dialog = new SoapBindingSelectionDialog(Display.getCurrent().getActiveShell());
			if (dialog.open() != Window.OK || dialog.getBinding() == null)
				return;
			// The dialog's choice must be SOAP11 or SOAP12 to keep a key.
			bindings.keySet().retainAll(List.of(dialog.getBinding()));
		}

		// A fresh SoapVersion replaces any earlier one; only the fields of the offered versions
		// are set.
		final var soapVersion = new SoapVersion();
		if (bindings.containsKey(SOAP11))
			soapVersion.setSoap11(""); //$NON-NLS-1$
		if (bindings.containsKey(SOAP12))
			soapVersion.setSoap12(""); //$NON-NLS-1$
		service.setSoapVersion(soapVersion);

		// Each schema with a targetNamespace gets its Namespace entry, found or created, and its
		// global names merged in. Schemas without one are skipped.
		for (final Element types : children(definitions, WSDL_NS, "types")) { //$NON-NLS-1$
			for (final Element schema : children(types, XSD_NS, "schema")) { //$NON-NLS-1$
				final var targetNamespace = schema.getAttribute("targetNamespace"); //$NON-NLS-1$
				if (!targetNamespace.isEmpty()) {
					final var namespace = namespaceFor(service, targetNamespace, schema);
					readSchema(schema, namespace.getElements(), namespace.getTypes());
				}
			}
		}

		// The WSDL's own target namespace is registered too, and a Wsdl is created when needed to
		// hold its prefix.
		final var targetNamespace = definitions.getAttribute("targetNamespace"); //$NON-NLS-1$
		if (!targetNamespace.isEmpty()) {
			if (service.getWsdl() == null)
				service.setWsdl(new Wsdl());
			service.getWsdl().setTargetPrefix(namespaceFor(service, targetNamespace, definitions).getPrefix());
		}

		final var binding = bindings.values().iterator().next();
		// The binding's type names the portType as a QName matched by local part. Without a
		// portType, operations are still created, just without messages.
		final var portType = byName(definitions, "portType", binding.getAttribute("type")); //$NON-NLS-1$ //$NON-NLS-2$
		for (final Element bindingOperation : children(binding, WSDL_NS, "operation")) { //$NON-NLS-1$
			final var operation = new SoapOperation();
			operation.setName(bindingOperation.getAttribute("name")); //$NON-NLS-1$
			operation.setPlaceholdersEnabled(true);
			if (portType != null) {
				// The portType operation of the same name supplies the messages; without a match,
				// input and output stay unset.
				children(portType, WSDL_NS, "operation").stream() //$NON-NLS-1$
						.filter(o -> o.getAttribute("name").equals(operation.getName())) //$NON-NLS-1$
						.findFirst()
						.ifPresent(o -> {
							operation.setInput(message(definitions, o, "input", service)); //$NON-NLS-1$
							operation.setOutput(message(definitions, o, "output", service)); //$NON-NLS-1$
						});
			}
			operation.setParent(service);
			service.addOperation(operation);
		}
	}

	private static List<String> operationNames(final Element binding) {
		// Sorting makes the same operations listed in another order count as equal.
		return children(binding, WSDL_NS, "operation").stream().map(o -> o.getAttribute("name")).sorted().collect(Collectors.toList()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The parts of the operation's input or output message, or null when it has none.
	 */
	private static InputOutput message(final Element definitions, final Element operation, final String direction, final SoapService service) {
		final var io = children(operation, WSDL_NS, direction);
		// Only the first input or output element counts, and its message QName is matched by local
		// name.
		final var message = io.isEmpty() ? null : byName(definitions, "message", io.get(0).getAttribute("message")); //$NON-NLS-1$ //$NON-NLS-2$
		if (message == null)
			return null;

		final var result = new InputOutput();
		for (final Element wsdlPart : children(message, WSDL_NS, "part")) { //$NON-NLS-1$
			final var part = new Part();
			part.setName(wsdlPart.getAttribute("name")); //$NON-NLS-1$
			// A part may carry neither attribute and then keeps just its name.
			if (wsdlPart.hasAttribute("element")) //$NON-NLS-1$
				part.setElement(qualified(service, wsdlPart, wsdlPart.getAttribute("element"))); //$NON-NLS-1$
			if (wsdlPart.hasAttribute("type")) //$NON-NLS-1$
				part.setType(qualified(service, wsdlPart, wsdlPart.getAttribute("type"))); //$NON-NLS-1$
			result.addPart(part);
		}
		// A message without parts gives null, the same as no message.
		return result.getParts().isEmpty() ? null : result;
	}

	/**
	 * Rewrites a QName of the WSDL with the prefix the service uses for its namespace.
	 */
	private static String qualified(final SoapService service, final Element context, final String qname) {
		// Without a colon the null prefix is looked up, meaning the default namespace in scope at
		// the part.
		final var colon = qname.indexOf(':');
		final var uri = context.lookupNamespaceURI(colon < 0 ? null : qname.substring(0, colon));
		if (uri == null)
			return qname;
		// E.g. "tns:GetOrder", where tns maps to a URI the service calls ns2, becomes
		// "ns2:GetOrder"; an unprefixed name gains a prefix as well.
		return namespaceFor(service, uri, context).getPrefix() + ":" + qname.substring(colon + 1); //$NON-NLS-1$
	}

	/**
	 * The service's namespace with this URI. A missing one is added under the prefix the WSDL
	 * declares for it, or under a free "nsN" prefix when that one is absent or taken.
	 */
	private static Namespace namespaceFor(final SoapService service, final String uri, final Element context) {
		// Matched by URI alone, so an existing entry's prefix wins over the WSDL's.
		return service.getNamespaces().stream().filter(n -> uri.equals(n.getNamespace())).findFirst().orElseGet(() -> {
			// Gives null for a default namespace, which then falls through to an nsN prefix.
			var prefix = context.lookupPrefix(uri);
			// Tries ns1, ns2, and so on until no entry uses the prefix. E.g. when the WSDL's tns
			// is taken and ns1 exists, the new entry gets ns2.
			for (var i = 1; prefix == null || isPrefixTaken(service, prefix); i++) {
				prefix = "ns" + i; //$NON-NLS-1$
			}
			final var namespace = new Namespace();
			namespace.setPrefix(prefix);
			namespace.setNamespace(uri);
			// Added before returning, so later lookups find this URI and treat its prefix as
			// taken.
			service.addNamespace(namespace);
			return namespace;
		});
	}

	private static boolean isPrefixTaken(final SoapService service, final String prefix) {
		return service.getNamespaces().stream().anyMatch(n -> prefix.equals(n.getPrefix()));
	}

	/**
	 * The first child of the definitions named localName whose name attribute equals the local
	 * part of qname.
	 */
	private static Element byName(final Element definitions, final String localName, final String qname) {
		// Without a colon indexOf gives -1, so the whole string is used; the prefix is not
		// compared with any namespace.
		final var name = qname.substring(qname.indexOf(':') + 1);
		return children(definitions, WSDL_NS, localName).stream().filter(e -> name.equals(e.getAttribute("name"))).findFirst().orElse(null); //$NON-NLS-1$
	}

	/**
	 * The child elements in namespace ns, named localName or, when it is null, of any name.
	 */
	private static List<Element> children(final Element parent, final String ns, final String localName) {
		final List<Element> result = new ArrayList<>();
		// Walks only direct children and skips text and comments. Objects.equals lets a null ns
		// match elements without a namespace.
		for (var node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() == Node.ELEMENT_NODE && Objects.equals(ns, node.getNamespaceURI())
					&& (localName == null || localName.equals(node.getLocalName()))) {
				result.add((Element) node);
			}
		}
		return result;
	}
}
