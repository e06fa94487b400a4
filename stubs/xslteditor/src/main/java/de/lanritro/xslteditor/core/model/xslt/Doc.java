// Stand-in for the mapping editor library's stylesheet model (de.lanritro.xslteditor): a mapping .xsl
// read into a source tree (the input's schema) and a target tree (the result the main template builds),
// and written back.
package de.lanritro.xslteditor.core.model.xslt;

import de.lanritro.xslteditor.core.model.Notification;
import de.lanritro.xslteditor.core.model.xml.Document;
import de.lanritro.xslteditor.core.model.xml.Node;

import java.io.IOException;
import java.io.StringWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.namespace.QName;

import org.dom4j.Attribute;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.commands.operations.ObjectUndoContext;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.ProcessingInstruction;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

public class Doc {
	public static final String XSL_NS = "http://www.w3.org/1999/XSL/Transform";
	/** Processing instructions in the stylesheet that name the source and the target schema. */
	static final String PI_SOURCE = "xe-source";
	static final String PI_TARGET = "xe-target";
	private static final String EMPTY = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"" + XSL_NS
			+ "\">\n\t<xsl:template match=\"/\">\n\t</xsl:template>\n</xsl:stylesheet>\n";
	private static final Pattern AVT = Pattern.compile("^\\{([^{}]*)\\}$");

	private final Document sourceDocument = new Document(false);
	private final Document targetDocument = new Document(true);
	private final Notification notification = new Notification();
	private final IUndoContext undoContext = new ObjectUndoContext(this);
	private org.dom4j.Document stylesheet;
	private URL url;

	public Doc(String text, URL url) throws DocumentException {
		this.url = url;
		sourceDocument.setOwner(this);
		targetDocument.setOwner(this);
		read(text);
	}

	public URL getURL() {
		return url;
	}

	/** The context of the undoable edits of this mapping. */
	public IUndoContext getUndoContext() {
		return undoContext;
	}

	public Notification getNotification() {
		return notification;
	}

	public Document getSourceDocument() {
		return sourceDocument;
	}

	public Document getTargetDocument() {
		return targetDocument;
	}

	/** The locator of the source schema (the transformation's input), or null. */
	public String getSource() {
		return sourceDocument.getSchemaLocator();
	}

	public String getTarget() {
		return targetDocument.getSchemaLocator();
	}

	/** Reads the stylesheet text again into this model (blank text gives an empty mapping) and tells the listeners. */
	public void load(String text) throws DocumentException {
		read(text);
		notification.fire(this);
	}

	private void read(String text) throws DocumentException {
		stylesheet = DocumentHelper.parseText(text == null || text.isBlank() ? EMPTY : text);
		Element root = stylesheet.getRootElement();
		if (!XSL_NS.equals(root.getNamespaceURI())) {
			throw new DocumentException("Not a stylesheet: " + root.getQualifiedName());
		}
		sourceDocument.setURL(url);
		targetDocument.setURL(url);
		Node top = targetDocument.getTop();
		top.dropSchema();
		top.getChildren().clear();
		Element template = mainTemplate(false);
		if (template != null) {
			for (org.dom4j.Node n : template.content()) {
				read(top, n);
			}
		}
		sourceDocument.loadSchema(pi(PI_SOURCE));
		targetDocument.loadSchema(pi(PI_TARGET));
	}

	private String pi(String target) {
		ProcessingInstruction pi = stylesheet.getRootElement().processingInstruction(target);
		return pi == null || pi.getText().isBlank() ? null : pi.getText().trim();
	}

	private Element mainTemplate(boolean create) {
		Element root = stylesheet.getRootElement();
		for (Element e : root.elements()) {
			if (XSL_NS.equals(e.getNamespaceURI()) && "template".equals(e.getName()) && "/".equals(e.attributeValue("match"))) {
				return e;
			}
		}
		if (!create) {
			return null;
		}
		Element t = root.addElement(xsl("template"));
		t.addAttribute("match", "/");
		return t;
	}

	private static org.dom4j.QName xsl(String name) {
		return org.dom4j.QName.get(name, "xsl", XSL_NS);
	}

	private static boolean isXsl(Element e, String name) {
		return XSL_NS.equals(e.getNamespaceURI()) && name.equals(e.getName());
	}

	private void read(Node parent, org.dom4j.Node n) {
		Document doc = targetDocument;
		if (n instanceof Element) {
			Element e = (Element) n;
			if (isXsl(e, "value-of") && parent.getKind() != Node.Kind.DOCUMENT && parent.getSelect() == null) {
				parent.setSelect(e.attributeValue("select"));
			} else if (isXsl(e, "text")) {
				Node t = new Node(doc, Node.Kind.TEXT, null);
				t.setValue(e.getText());
				parent.add(t);
			} else if (isXsl(e, "attribute") && e.elements().size() == 1 && isXsl(e.elements().get(0), "value-of")) {
				Node a = new Node(doc, Node.Kind.ATTRIBUTE, new QName(e.attributeValue("name")));
				a.setSelect(e.elements().get(0).attributeValue("select"));
				parent.add(a);
			} else {
				Node el = new Node(doc, Node.Kind.ELEMENT, new QName(e.getNamespaceURI(), e.getName(), e.getNamespacePrefix()));
				boolean literal = !XSL_NS.equals(e.getNamespaceURI());
				for (Attribute at : e.attributes()) {
					Node a = new Node(doc, Node.Kind.ATTRIBUTE, new QName(at.getNamespaceURI(), at.getName(), at.getNamespacePrefix()));
					Matcher m = AVT.matcher(at.getValue());
					if (literal && m.matches()) {
						a.setSelect(m.group(1));
					} else {
						a.setValue(at.getValue());
					}
					el.add(a);
				}
				parent.add(el);
				for (org.dom4j.Node c : e.content()) {
					read(el, c);
				}
			}
		} else if ((n.getNodeType() == org.dom4j.Node.TEXT_NODE || n.getNodeType() == org.dom4j.Node.CDATA_SECTION_NODE) && !n.getText().isBlank()) {
			Node t = new Node(doc, Node.Kind.TEXT, null);
			t.setValue(n.getText());
			parent.add(t);
		}
	}

	/** The stylesheet text: the main template rebuilt from the target tree, all else as read. */
	public String toXml() {
		Element root = stylesheet.getRootElement();
		writePis(root);
		Element template = mainTemplate(true);
		template.clearContent();
		boolean any = false;
		for (Node n : targetDocument.getTop().getChildren()) {
			any |= write(template, n, 2);
		}
		if (any) {
			template.addText("\n\t");
		}
		try (StringWriter sw = new StringWriter()) {
			OutputFormat format = new OutputFormat();
			format.setEncoding(stylesheet.getXMLEncoding() == null ? "UTF-8" : stylesheet.getXMLEncoding());
			XMLWriter writer = new XMLWriter(sw, format);
			writer.write(stylesheet);
			writer.close();
			return sw.toString();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Puts the schema locators first into the stylesheet, each on its own line, in place of the old ones. */
	private void writePis(Element root) {
		List<org.dom4j.Node> content = root.content();
		for (String target : new String[] { PI_SOURCE, PI_TARGET }) {
			ProcessingInstruction pi = root.processingInstruction(target);
			if (pi != null) {
				int i = content.indexOf(pi);
				content.remove(i);
				if (i > 0 && content.get(i - 1).getNodeType() == org.dom4j.Node.TEXT_NODE && content.get(i - 1).getText().isBlank()) {
					content.remove(i - 1);
				}
			}
		}
		int pos = 0;
		for (String[] pi : new String[][] { { PI_SOURCE, getSource() }, { PI_TARGET, getTarget() } }) {
			if (pi[1] != null) {
				content.add(pos++, DocumentHelper.createText("\n\t"));
				content.add(pos++, DocumentHelper.createProcessingInstruction(pi[0], pi[1]));
			}
		}
	}

	/** Writes a real node below parent; false for a virtual one. */
	private boolean write(Element parent, Node n, int depth) {
		if (n.isVirtual() || n.getKind() == Node.Kind.ATTRIBUTE) {
			return false;
		}
		parent.addText("\n" + "\t".repeat(depth));
		if (n.getKind() == Node.Kind.TEXT) {
			parent.addElement(xsl("text")).setText(n.getValue() == null ? "" : n.getValue());
			return true;
		}
		QName q = n.getName();
		Element e = parent.addElement(org.dom4j.QName.get(q.getLocalPart(), q.getPrefix(), q.getNamespaceURI()));
		boolean literal = !XSL_NS.equals(q.getNamespaceURI());
		boolean any = false;
		for (Node c : n.getChildren()) {
			if (c.getKind() == Node.Kind.ATTRIBUTE && !c.isVirtual()) {
				QName aq = c.getName();
				org.dom4j.QName name = org.dom4j.QName.get(aq.getLocalPart(), aq.getPrefix(), aq.getNamespaceURI());
				e.addAttribute(name, c.getSelect() != null && literal ? "{" + c.getSelect() + "}" : c.getValue() == null ? "" : c.getValue());
			}
		}
		if (n.getSelect() != null) {
			e.addText("\n" + "\t".repeat(depth + 1));
			e.addElement(xsl("value-of")).addAttribute("select", n.getSelect());
			any = true;
		}
		for (Node c : n.getChildren()) {
			any |= write(e, c, depth + 1);
		}
		if (any) {
			e.addText("\n" + "\t".repeat(depth));
		}
		return true;
	}

	/** Maps the source node onto the target node: the target takes the source's value. */
	public void map(Node source, Node target) {
		target.realize();
		target.setSelect(xpath(source, target));
		targetDocument.changed();
	}

	public void unmap(Node target) {
		target.setSelect(null);
		targetDocument.changed();
	}

	/** The path of the source node as the target node's select, relative to an enclosing for-each. */
	public String xpath(Node source, Node target) {
		StringBuilder sb = new StringBuilder();
		for (Node n = source; n != null && n.getKind() != Node.Kind.DOCUMENT; n = n.getParent()) {
			String ns = n.getName().getNamespaceURI();
			String step = n.getKind() == Node.Kind.ATTRIBUTE ? "@" + n.getName().getLocalPart()
					: (ns.isEmpty() ? "" : prefixFor(ns) + ":") + n.getName().getLocalPart();
			sb.insert(0, "/" + step);
		}
		String path = sb.toString();
		String context = context(target);
		if (context != null && path.equals(context)) {
			return ".";
		}
		if (context != null && path.startsWith(context + "/")) {
			return path.substring(context.length() + 1);
		}
		return path;
	}

	/** The absolute select of the nearest for-each above the node, or null. */
	private String context(Node target) {
		for (Node n = target == null ? null : target.getParent(); n != null; n = n.getParent()) {
			if (n.getKind() == Node.Kind.ELEMENT && XSL_NS.equals(n.getName().getNamespaceURI()) && "for-each".equals(n.getName().getLocalPart())) {
				for (Node a : n.getChildren()) {
					if (a.getKind() == Node.Kind.ATTRIBUTE && "select".equals(a.getName().getLocalPart()) && a.getValue() != null) {
						return absolute(a.getValue(), n);
					}
				}
			}
		}
		return null;
	}

	private String absolute(String select, Node target) {
		if (select.startsWith("/")) {
			return select;
		}
		String context = context(target);
		if (context == null) {
			return null;
		}
		return ".".equals(select) ? context : context + "/" + select;
	}

	/** The source node a mapped target node takes its value from, or null. */
	public Node resolve(Node target) {
		if (target.getSelect() == null) {
			return null;
		}
		String path = absolute(target.getSelect().trim(), target);
		if (path == null || !path.startsWith("/")) {
			return null;
		}
		Node node = sourceDocument.getTop();
		for (String step : path.substring(1).split("/")) {
			step = step.replaceAll("\\[.*\\]", "");
			if (step.equals("text()") || step.equals(".")) {
				continue;
			}
			boolean attr = step.startsWith("@");
			String name = attr ? step.substring(1) : step;
			int colon = name.indexOf(':');
			String ns = null;
			if (colon > 0) {
				Namespace namespace = stylesheet.getRootElement().getNamespaceForPrefix(name.substring(0, colon));
				ns = namespace == null ? null : namespace.getURI();
				name = name.substring(colon + 1);
			}
			Node next = null;
			for (Node c : node.getChildren()) {
				if ((c.getKind() == Node.Kind.ATTRIBUTE) == attr && c.getKind() != Node.Kind.TEXT && c.getName().getLocalPart().equals(name)
						&& (ns == null || ns.equals(c.getName().getNamespaceURI()))) {
					next = c;
					break;
				}
			}
			if (next == null) {
				return null;
			}
			node = next;
		}
		return node == sourceDocument.getTop() ? null : node;
	}

	/** The mapped target nodes of the stylesheet, each with the source node it takes its value from. */
	public List<Node[]> getMappings() {
		List<Node[]> result = new ArrayList<>();
		collect(targetDocument.getTop(), result);
		return result;
	}

	private void collect(Node n, List<Node[]> result) {
		for (Node c : n.getChildren()) {
			if (c.isVirtual()) {
				continue;
			}
			Node source = resolve(c);
			if (source != null) {
				result.add(new Node[] { source, c });
			}
			collect(c, result);
		}
	}

	/** The prefix the stylesheet binds to the namespace; a new one is declared when there is none. */
	public String prefixFor(String uri) {
		Element root = stylesheet.getRootElement();
		for (Namespace ns : root.declaredNamespaces()) {
			if (ns.getURI().equals(uri) && !ns.getPrefix().isEmpty()) {
				return ns.getPrefix();
			}
		}
		int i = 0;
		while (root.getNamespaceForPrefix("ns" + i) != null) {
			i++;
		}
		declareNamespace("ns" + i, uri);
		return "ns" + i;
	}

	public void declareNamespace(String prefix, String uri) {
		stylesheet.getRootElement().addNamespace(prefix, uri);
		notification.fire(this);
	}

	/** The namespace the stylesheet binds to the prefix, or null. */
	public String namespaceFor(String prefix) {
		Namespace ns = stylesheet.getRootElement().getNamespaceForPrefix(prefix);
		return ns == null ? null : ns.getURI();
	}

	/** Reads an XML fragment (e.g. pasted) into real target nodes below parent. */
	public void importXml(Node parent, String xml) throws DocumentException {
		read(parent, DocumentHelper.parseText(xml).getRootElement());
		parent.realize();
	}
}
