// Stand-in for the mapping editor library's "add attribute" key action (de.lanritro.xslteditor).
package de.lanritro.xslteditor.core.actions.keyactions.popupmenu;

import de.lanritro.xslteditor.core.actions.keyactions.KeyAction;
import de.lanritro.xslteditor.core.model.xml.Node;

public class AddAttribute extends KeyAction {

	@Override
	public void run() {
		Node target = selectedTarget();
		Node element = target == null ? null : target.getElement();
		String name = element == null ? null : ask("Add attribute", "Name of the new attribute:", "");
		if (name != null && !name.isBlank()) {
			int index = (int) element.getChildren().stream().filter(c -> c.getKind() == Node.Kind.ATTRIBUTE).count();
			Node attribute = new Node(element.getDocument(), Node.Kind.ATTRIBUTE, qname(element, name.trim()));
			attribute.setValue("");
			edit("Add attribute", element, () -> {
				element.add(index, attribute);
				attribute.realize();
			});
		}
	}
}
