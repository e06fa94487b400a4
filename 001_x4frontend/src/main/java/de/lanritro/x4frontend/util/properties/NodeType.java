/*
 * Abstracts whether a property lives as a child element or as an attribute of a dom4j element,
 * giving each kind its own lookup and creation.
 */
package de.lanritro.x4frontend.util.properties;

import org.dom4j.Element;
import org.dom4j.Node;

public enum NodeType {
	ELEMENT {
		@Override
		public Node getNode(Element parent, String name) {
			return parent.element(name);
		}

		@Override
		public void addNode(Element parent, String name) {
			parent.addElement(name);
		}
	},
	ATTRIBUTE {
		@Override
		public Node getNode(Element parent, String name) {
			return parent.attribute(name);
		}

		@Override
		public void addNode(Element parent, String name) {
			parent.addAttribute(name, "");
		}
	};

	/**
	 * Looks the node up again after adding it, so the returned node is the one just created; a new
	 * attribute starts with an empty value.
	 */
	public Node getOrCreateNode(Element parent, String name) {
		Node node = getNode(parent, name);
		if (node == null) {
			addNode(parent, name);
			node = getNode(parent, name);
		}
		return node;
	}

	public abstract Node getNode(Element parent, String name);

	public abstract void addNode(Element parent, String name);
}
