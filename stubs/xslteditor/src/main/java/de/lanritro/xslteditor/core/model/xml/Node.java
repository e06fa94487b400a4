// Stand-in for the mapping editor library's tree node (de.lanritro.xslteditor): an element, attribute or
// text of a schema tree (source) or of the stylesheet's result tree (target).
package de.lanritro.xslteditor.core.model.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

public class Node {
	public enum Kind {
		DOCUMENT, ELEMENT, ATTRIBUTE, TEXT
	}

	private final Document document;
	private final Kind kind;
	private Node parent;
	private QName name;
	private String value;
	private String select;
	private boolean virtual;
	private Object declaration;
	private boolean schemaMerged = true;
	private final List<Node> children = new ArrayList<>();

	public Node(Document document, Kind kind, QName name) {
		this.document = document;
		this.kind = kind;
		this.name = name;
	}

	/** A node made from a schema declaration; its children are read from the schema when first asked for. */
	public Node(Document document, Kind kind, QName name, Object declaration, boolean virtual) {
		this(document, kind, name);
		setDeclaration(declaration);
		this.virtual = virtual;
	}

	public Document getDocument() {
		return document;
	}

	public Kind getKind() {
		return kind;
	}

	public QName getName() {
		return name;
	}

	public void setName(QName name) {
		this.name = name;
	}

	public Node getParent() {
		return parent;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/** The XPath this node takes its value from, or null when it is not mapped. */
	public String getSelect() {
		return select;
	}

	public void setSelect(String select) {
		this.select = select;
	}

	/** True for a node that the target schema offers but the stylesheet does not hold yet. */
	public boolean isVirtual() {
		return virtual;
	}

	/** Makes this node and its ancestors part of the stylesheet. */
	public void realize() {
		for (Node n = this; n != null; n = n.parent) {
			n.virtual = false;
		}
	}

	public Object getDeclaration() {
		return declaration;
	}

	/** Ties the node to a schema declaration: children the schema offers are merged in on the next read. */
	public void setDeclaration(Object declaration) {
		this.declaration = declaration;
		schemaMerged = declaration == null;
	}

	public List<Node> getChildren() {
		if (!schemaMerged) {
			schemaMerged = true;
			if (document.getTypeContext() != null) {
				merge(document.getTypeContext().createChildren(document, this));
			}
		}
		return children;
	}

	public boolean hasChildren() {
		return !getChildren().isEmpty();
	}

	/** Keeps the real children in their order and puts each offered child that is missing behind its schema predecessor. */
	private void merge(List<Node> offered) {
		int pos = 0;
		List<Node> matched = new ArrayList<>();
		for (Node o : offered) {
			Node real = null;
			for (Node c : children) {
				if (!matched.contains(c) && c.kind == o.kind && c.name != null && c.name.getLocalPart().equals(o.name.getLocalPart())) {
					real = c;
					break;
				}
			}
			if (real != null) {
				matched.add(real);
				if (real.declaration == null) {
					real.setDeclaration(o.declaration);
				}
				pos = children.indexOf(real) + 1;
			} else {
				o.parent = this;
				children.add(pos++, o);
			}
		}
	}

	/** Removes the virtual nodes below this one and forgets the schema declarations. */
	public void dropSchema() {
		declaration = null;
		schemaMerged = true;
		children.removeIf(Node::isVirtual);
		for (Node c : children) {
			c.dropSchema();
		}
	}

	public void add(Node child) {
		add(children.size(), child);
	}

	public void add(int index, Node child) {
		child.parent = this;
		children.add(index, child);
	}

	public void remove() {
		if (parent != null) {
			parent.children.remove(this);
			parent = null;
		}
	}

	public int indexInParent() {
		return parent == null ? -1 : parent.children.indexOf(this);
	}

	/** A real copy of this node and its real descendants. */
	public Node copy() {
		Node n = new Node(document, kind, name);
		n.value = value;
		n.select = select;
		for (Node c : children) {
			if (!c.virtual) {
				n.add(c.copy());
			}
		}
		return n;
	}

	/** The nearest ancestor (or this node) that is an element. */
	public Node getElement() {
		Node n = this;
		while (n != null && n.kind != Kind.ELEMENT) {
			n = n.parent;
		}
		return n;
	}

	/** The absolute path of this node by qualified names, e.g. /order/item/@id. */
	public String getXPath() {
		if (parent == null || kind == Kind.DOCUMENT) {
			return "";
		}
		String step = kind == Kind.ATTRIBUTE ? "@" + name.getLocalPart()
				: kind == Kind.TEXT ? "text()" : (name.getPrefix().isEmpty() ? "" : name.getPrefix() + ":") + name.getLocalPart();
		return parent.getXPath() + "/" + step;
	}

	@Override
	public String toString() {
		return kind == Kind.TEXT ? value : kind == Kind.ATTRIBUTE ? "@" + name.getLocalPart() : String.valueOf(name);
	}
}
