// Stand-in for the mapping editor library's "copy XPath" menu entry (de.lanritro.xslteditor).
package de.lanritro.xslteditor.core.actions.contextmenu;

import de.lanritro.xslteditor.core.actions.keyactions.clipboard.TextClipboard;
import de.lanritro.xslteditor.core.model.xml.Node;
import de.lanritro.xslteditor.core.ui.lineviewer.SearchableTreeViewer;

import org.eclipse.jface.action.Action;

public class CopyXPathForElement extends Action {
	private final Node node;

	public CopyXPathForElement(SearchableTreeViewer viewer, Node node) {
		super("Copy XPath");
		this.node = node;
	}

	/** Puts the node's path, with the stylesheet's prefixes, on the clipboard. */
	@Override
	public void run() {
		String path = node.getDocument().getOwner() == null ? node.getXPath() : node.getDocument().getOwner().xpath(node, null);
		new TextClipboard().setClipboardContents(path);
	}
}
