// Stand-in for the mapping editor library's schema access (de.lanritro.xslteditor).
package de.lanritro.xslteditor.core.model.schema;

import de.lanritro.xslteditor.core.model.xml.Document;
import de.lanritro.xslteditor.core.model.xml.Node;

import java.util.ArrayList;
import java.util.List;

/** The element and attribute structure a schema (an XSD or a sample XML) declares. */
public interface ITypeContext {

	/**
	 * @param path the nodes from the top down to the node whose children are asked for
	 * @param root true to get the top-level elements whatever the path
	 */
	default List<Node> getAllChildren(Document doc, ArrayList<Node> path, boolean root) {
		return createChildren(doc, root || path.isEmpty() ? null : path.get(path.size() - 1));
	}

	/** New nodes of doc for what the schema declares below parent (null: the top-level elements). */
	List<Node> createChildren(Document doc, Node parent);
}
