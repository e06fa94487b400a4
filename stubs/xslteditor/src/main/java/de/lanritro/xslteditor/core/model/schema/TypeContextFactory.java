// Stand-in for the mapping editor library's schema reader (de.lanritro.xslteditor): reads the structure
// of an XSD, or of a sample XML document, for the source and target trees.
package de.lanritro.xslteditor.core.model.schema;

import de.lanritro.xslteditor.core.model.xml.Document;
import de.lanritro.xslteditor.core.model.xml.Node;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.xml.sax.SAXException;

public final class TypeContextFactory {
	static final String XSD_NS = XMLConstants.W3C_XML_SCHEMA_NS_URI;

	private TypeContextFactory() {
	}

	/** The structure of the schema at location (relative to base), or null when it cannot be read. */
	public static ITypeContext createContext(URL base, String location) {
		if (location == null) {
			return null;
		}
		try {
			return load(base, location);
		} catch (IOException e) {
			return null;
		}
	}

	public static ITypeContext load(URL base, String location) throws IOException {
		URL url = base == null ? new URL(location) : new URL(base, location);
		Element root = parse(url);
		if (XSD_NS.equals(root.getNamespaceURI()) && "schema".equals(root.getLocalName())) {
			XsdContext ctx = new XsdContext();
			ctx.read(url, root);
			return ctx;
		}
		return new SampleContext(root);
	}

	static Element parse(URL url) throws IOException {
		try (InputStream is = url.openStream()) {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			f.setFeature("http://xml.org/sax/features/external-general-entities", false);
			f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			return f.newDocumentBuilder().parse(is, url.toString()).getDocumentElement();
		} catch (ParserConfigurationException | SAXException e) {
			throw new IOException(url + ": " + e.getMessage(), e);
		}
	}

	static List<Element> children(Element e, String localName) {
		List<Element> result = new ArrayList<>();
		for (org.w3c.dom.Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && XSD_NS.equals(n.getNamespaceURI()) && (localName == null || localName.equals(n.getLocalName()))) {
				result.add((Element) n);
			}
		}
		return result;
	}

	static String local(String qname) {
		return qname.substring(qname.indexOf(':') + 1);
	}

	/** An XSD with its includes and imports: global elements, attributes, types and groups by local name. */
	static class XsdContext implements ITypeContext {
		private final Map<String, Element> elements = new LinkedHashMap<>();
		private final Map<String, Element> attributes = new HashMap<>();
		private final Map<String, Element> types = new HashMap<>();
		private final Map<String, Element> groups = new HashMap<>();
		private final Map<String, Element> attributeGroups = new HashMap<>();
		private final Set<String> read = new HashSet<>();

		void read(URL url, Element schema) throws IOException {
			if (!read.add(url.toString())) {
				return;
			}
			for (Element e : children(schema, null)) {
				String name = e.getAttribute("name");
				switch (e.getLocalName()) {
				case "element" -> elements.putIfAbsent(name, e);
				case "attribute" -> attributes.putIfAbsent(name, e);
				case "complexType", "simpleType" -> types.putIfAbsent(name, e);
				case "group" -> groups.putIfAbsent(name, e);
				case "attributeGroup" -> attributeGroups.putIfAbsent(name, e);
				case "include", "import", "redefine" -> {
					if (!e.getAttribute("schemaLocation").isEmpty()) {
						URL u = new URL(url, e.getAttribute("schemaLocation"));
						read(u, parse(u));
					}
				}
				default -> {
				}
				}
			}
		}

		@Override
		public List<Node> createChildren(Document doc, Node parent) {
			List<Node> result = new ArrayList<>();
			if (parent == null) {
				for (Element e : elements.values()) {
					result.add(node(doc, e, true));
				}
				return result;
			}
			if (!(parent.getDeclaration() instanceof Element)) {
				return result;
			}
			Element decl = (Element) parent.getDeclaration();
			if (!"element".equals(decl.getLocalName())) {
				return result;
			}
			Element type = typeOf(decl);
			if (type != null && "complexType".equals(type.getLocalName())) {
				List<Node> elems = new ArrayList<>();
				content(doc, type, result, elems, new HashSet<>());
				result.addAll(elems);
			}
			return result;
		}

		private Element typeOf(Element decl) {
			if (!decl.getAttribute("ref").isEmpty()) {
				decl = elements.get(local(decl.getAttribute("ref")));
				if (decl == null) {
					return null;
				}
			}
			if (!decl.getAttribute("type").isEmpty()) {
				return types.get(local(decl.getAttribute("type")));
			}
			List<Element> inline = children(decl, "complexType");
			return inline.isEmpty() ? null : inline.get(0);
		}

		/** Collects the attributes and child elements a complex type (or a part of it) declares. */
		private void content(Document doc, Element part, List<Node> attrs, List<Node> elems, Set<Element> seen) {
			if (!seen.add(part)) {
				return;
			}
			for (Element c : children(part, null)) {
				switch (c.getLocalName()) {
				case "element" -> elems.add(node(doc, c, false));
				case "attribute" -> {
					Element a = c.getAttribute("ref").isEmpty() ? c : attributes.get(local(c.getAttribute("ref")));
					if (a != null && !"prohibited".equals(c.getAttribute("use"))) {
						attrs.add(new Node(doc, Node.Kind.ATTRIBUTE, new QName(a.getAttribute("name")), a, doc.isTarget()));
					}
				}
				case "attributeGroup" -> {
					Element g = attributeGroups.get(local(c.getAttribute("ref")));
					if (g != null) {
						content(doc, g, attrs, elems, seen);
					}
				}
				case "group" -> {
					Element g = c.getAttribute("ref").isEmpty() ? c : groups.get(local(c.getAttribute("ref")));
					if (g != null) {
						content(doc, g, attrs, elems, seen);
					}
				}
				case "extension" -> {
					Element base = types.get(local(c.getAttribute("base")));
					if (base != null) {
						content(doc, base, attrs, elems, seen);
					}
					content(doc, c, attrs, elems, seen);
				}
				case "sequence", "choice", "all", "complexContent", "simpleContent", "restriction" -> content(doc, c, attrs, elems, seen);
				default -> {
				}
				}
			}
		}

		private Node node(Document doc, Element decl, boolean global) {
			Element named = decl.getAttribute("ref").isEmpty() ? decl : elements.getOrDefault(local(decl.getAttribute("ref")), decl);
			Element schema = named.getOwnerDocument().getDocumentElement();
			boolean qualified = global || named.getParentNode() == schema || "qualified".equals(named.getAttribute("form"))
					|| "qualified".equals(schema.getAttribute("elementFormDefault"));
			String ns = qualified ? schema.getAttribute("targetNamespace") : "";
			String name = named.getAttribute("name").isEmpty() ? local(decl.getAttribute("ref")) : named.getAttribute("name");
			return new Node(doc, Node.Kind.ELEMENT, new QName(ns, name), decl, doc.isTarget());
		}
	}

	/** The structure of a sample document: each element offers the attributes and child elements its occurrences hold. */
	static class SampleContext implements ITypeContext {
		private final Element root;

		SampleContext(Element root) {
			this.root = root;
		}

		@Override
		@SuppressWarnings("unchecked")
		public List<Node> createChildren(Document doc, Node parent) {
			List<Node> result = new ArrayList<>();
			if (parent == null) {
				result.add(new Node(doc, Node.Kind.ELEMENT, qname(root), List.of(root), doc.isTarget()));
				return result;
			}
			if (!(parent.getDeclaration() instanceof List)) {
				return result;
			}
			Map<QName, List<Element>> elems = new LinkedHashMap<>();
			Set<String> attrs = new HashSet<>();
			for (Element occurrence : (List<Element>) parent.getDeclaration()) {
				NamedNodeMap map = occurrence.getAttributes();
				for (int i = 0; i < map.getLength(); i++) {
					Attr a = (Attr) map.item(i);
					if (!XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(a.getNamespaceURI()) && attrs.add(a.getName())) {
						result.add(new Node(doc, Node.Kind.ATTRIBUTE, new QName(a.getName()), a, doc.isTarget()));
					}
				}
				for (org.w3c.dom.Node n = occurrence.getFirstChild(); n != null; n = n.getNextSibling()) {
					if (n instanceof Element) {
						elems.computeIfAbsent(qname((Element) n), k -> new ArrayList<>()).add((Element) n);
					}
				}
			}
			elems.forEach((name, list) -> result.add(new Node(doc, Node.Kind.ELEMENT, name, list, doc.isTarget())));
			return result;
		}

		private static QName qname(Element e) {
			return new QName(e.getNamespaceURI() == null ? "" : e.getNamespaceURI(), e.getLocalName());
		}
	}
}
