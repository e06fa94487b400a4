// Stand-in for the mapping editor library's "add text" key action (de.lanritro.xslteditor).
package de.lanritro.xslteditor.core.actions.keyactions.popupmenu;

import de.lanritro.xslteditor.core.actions.keyactions.KeyAction;
import de.lanritro.xslteditor.core.model.xml.Node;

public class AddText extends KeyAction {

	@Override
	public void run() {
		Node target = selectedTarget();
		Node element = target == null ? null : target.getElement();
		String text = element == null ? null : ask("Add text", "Text:", "");
		if (text != null && !text.isEmpty()) {
			Node node = new Node(element.getDocument(), Node.Kind.TEXT, null);
			node.setValue(text);
			edit("Add text", element, () -> {
				element.add(node);
				node.realize();
			});
		}
	}
}
