// Stand-in for the mapping editor library's "add element" key action (de.lanritro.xslteditor).
package de.lanritro.xslteditor.core.actions.keyactions.popupmenu;

import de.lanritro.xslteditor.core.actions.keyactions.KeyAction;
import de.lanritro.xslteditor.core.model.xml.Node;
import de.lanritro.xslteditor.core.ui.lineviewer.LineViewer;

public class AddElement extends KeyAction {

	@Override
	public void run() {
		Node target = selectedTarget();
		LineViewer lv = lineViewer();
		Node parent = target != null ? target.getElement() : lv != null && lv.getXsltDoc() != null ? lv.getXsltDoc().getTargetDocument().getTop() : null;
		String name = parent == null ? null : ask("Add element", "Name of the new element:", "");
		if (name != null && !name.isBlank()) {
			edit("Add element", parent, () -> {
				Node element = new Node(parent.getDocument(), Node.Kind.ELEMENT, qname(parent, name.trim()));
				parent.add(element);
				element.realize();
			});
		}
	}
}
