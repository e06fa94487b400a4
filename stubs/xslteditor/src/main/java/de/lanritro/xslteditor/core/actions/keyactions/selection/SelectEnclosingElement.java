// Stand-in for the mapping editor library's "select enclosing element" key action (de.lanritro.xslteditor).
package de.lanritro.xslteditor.core.actions.keyactions.selection;

import de.lanritro.xslteditor.core.actions.keyactions.KeyAction;
import de.lanritro.xslteditor.core.model.xml.Node;

import de.lanritro.xslteditor.core.model.xslt.Doc;
import de.lanritro.xslteditor.core.ui.lineviewer.LineViewer;

public class SelectEnclosingElement extends KeyAction {

	@Override
	public void run() {
		LineViewer lv = lineViewer();
		Node node = lv == null ? null : selected(lv.getFocusedViewer());
		Node n = node == null ? null : node.getParent();
		while (n != null && n.getKind() == Node.Kind.ELEMENT && Doc.XSL_NS.equals(n.getName().getNamespaceURI())) {
			n = n.getParent();
		}
		if (n != null) {
			select(lv.getFocusedViewer(), n);
		}
	}
}
