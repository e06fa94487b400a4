// Stand-in for the mapping editor library's tree document (de.lanritro.xslteditor): the input of a
// source or target tree, with the schema it is built from.
package de.lanritro.xslteditor.core.model.xml;

import de.lanritro.xslteditor.core.model.Notification;
import de.lanritro.xslteditor.core.model.schema.ITypeContext;
import de.lanritro.xslteditor.core.model.schema.TypeContextFactory;
import de.lanritro.xslteditor.core.model.xslt.Doc;

import java.io.IOException;
import java.net.URL;
import java.util.List;

public class Document {
	private final boolean target;
	private final Node top = new Node(this, Node.Kind.DOCUMENT, null);
	private final Notification notification = new Notification();
	private URL url;
	private String schemaLocator;
	private ITypeContext typeContext;
	private IOException loadError;
	private Doc owner;

	public Document() {
		this(false);
	}

	/** @param target true for the result tree of a stylesheet, whose schema nodes are virtual */
	public Document(boolean target) {
		this.target = target;
	}

	public boolean isTarget() {
		return target;
	}

	public URL getURL() {
		return url;
	}

	public void setURL(URL url) {
		this.url = url;
	}

	public Doc getOwner() {
		return owner;
	}

	public void setOwner(Doc owner) {
		this.owner = owner;
	}

	public Notification getNotification() {
		return notification;
	}

	/** The hidden node that holds the tree's top nodes. */
	public Node getTop() {
		return top;
	}

	public Node getRootElement() {
		for (Node n : top.getChildren()) {
			if (n.getKind() == Node.Kind.ELEMENT) {
				return n;
			}
		}
		return null;
	}

	public ITypeContext getTypeContext() {
		return typeContext;
	}

	/** Location and root element name, e.g. "order.xsd#order", or null. */
	public String getSchemaLocator() {
		return schemaLocator;
	}

	/** Why the schema named by the locator could not be read, or null. */
	public IOException getLoadError() {
		return loadError;
	}

	/** Builds the tree from the schema the locator names (null removes it) and tells the listeners. */
	public void setSchemaLocator(String schemaLocator) {
		loadSchema(schemaLocator);
		changed();
	}

	/** As setSchemaLocator, without telling anyone. */
	public void loadSchema(String locator) {
		schemaLocator = locator;
		loadError = null;
		typeContext = null;
		if (target) {
			top.dropSchema();
		} else {
			top.getChildren().clear();
		}
		if (locator == null) {
			return;
		}
		int hash = locator.lastIndexOf('#');
		String location = hash < 0 ? locator : locator.substring(0, hash);
		String rootName = hash < 0 ? null : locator.substring(hash + 1);
		try {
			typeContext = TypeContextFactory.load(url, location);
		} catch (IOException e) {
			loadError = e;
			return;
		}
		List<Node> roots = typeContext.createChildren(this, null);
		for (Node root : roots) {
			if (rootName == null || root.getName().getLocalPart().equals(rootName)) {
				Node real = target ? getRootElement() : null;
				if (real != null && real.getName().getLocalPart().equals(root.getName().getLocalPart())) {
					real.setDeclaration(root.getDeclaration());
				} else {
					top.add(root);
				}
				return;
			}
		}
		loadError = new IOException("Element " + rootName + " is not declared in " + location);
	}

	/** Tells the listeners of this tree and of its stylesheet that it changed. */
	public void changed() {
		notification.fire(this);
		if (owner != null) {
			owner.getNotification().fire(this);
		}
	}
}
