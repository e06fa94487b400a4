// Stand-in for the mapping editor library's "add parent element" key action (de.lanritro.xslteditor).
package de.lanritro.xslteditor.core.actions.keyactions.selection;

import de.lanritro.xslteditor.core.actions.keyactions.KeyAction;
import de.lanritro.xslteditor.core.model.xml.Node;

public class AddParentElement extends KeyAction {

	@Override
	public void run() {
		Node target = selectedTarget();
		if (target == null || target.getParent() == null || target.getKind() == Node.Kind.ATTRIBUTE) {
			return;
		}
		String name = ask("Add parent element", "Name of the new parent element:", "");
		if (name != null && !name.isBlank()) {
			edit("Add parent element", target, () -> {
				Node parent = target.getParent();
				Node wrapper = new Node(target.getDocument(), Node.Kind.ELEMENT, qname(target, name.trim()));
				parent.add(target.indexInParent(), wrapper);
				target.remove();
				wrapper.add(target);
				wrapper.realize();
			});
		}
	}
}
