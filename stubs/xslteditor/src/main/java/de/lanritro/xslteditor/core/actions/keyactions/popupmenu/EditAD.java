// Stand-in for the mapping editor library's "edit" key action (de.lanritro.xslteditor).
package de.lanritro.xslteditor.core.actions.keyactions.popupmenu;

import de.lanritro.xslteditor.core.actions.keyactions.KeyAction;
import de.lanritro.xslteditor.core.model.xml.Node;

public class EditAD extends KeyAction {

	@Override
	public void run() {
		Node target = selectedTarget();
		if (target == null) {
			return;
		}
		boolean text = target.getKind() == Node.Kind.TEXT || target.getKind() == Node.Kind.ATTRIBUTE && target.getSelect() == null;
		String value = ask("Edit", text ? "Value:" : "XPath of the value (empty: none):", text ? target.getValue() : target.getSelect());
		if (value != null) {
			edit("Edit", target, () -> {
				target.realize();
				if (text) {
					target.setValue(value);
				} else {
					target.setSelect(value.isBlank() ? null : value.trim());
				}
			});
		}
	}
}
