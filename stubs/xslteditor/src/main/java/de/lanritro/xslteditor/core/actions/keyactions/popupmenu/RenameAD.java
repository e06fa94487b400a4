// Stand-in for the mapping editor library's "rename" key action (de.lanritro.xslteditor).
package de.lanritro.xslteditor.core.actions.keyactions.popupmenu;

import de.lanritro.xslteditor.core.actions.keyactions.KeyAction;
import de.lanritro.xslteditor.core.model.xml.Node;

import javax.xml.namespace.QName;

public class RenameAD extends KeyAction {

	@Override
	public void run() {
		Node target = selectedTarget();
		if (target == null || target.getName() == null) {
			return;
		}
		QName old = target.getName();
		String name = ask("Rename", "New name:", (old.getPrefix().isEmpty() ? "" : old.getPrefix() + ":") + old.getLocalPart());
		if (name != null && !name.isBlank()) {
			edit("Rename", target, () -> {
				target.realize();
				target.setName(qname(target, name.trim()));
			});
		}
	}
}
