// Stand-in for the mapping editor library's "add namespace" key action (de.lanritro.xslteditor).
package de.lanritro.xslteditor.core.actions.keyactions.popupmenu;

import de.lanritro.xslteditor.core.actions.keyactions.KeyAction;
import de.lanritro.xslteditor.core.model.xml.Node;

public class AddNamespace extends KeyAction {

	@Override
	public void run() {
		Node target = selectedTarget();
		String declaration = target == null ? null : ask("Add namespace", "Prefix and namespace, e.g. ns=urn:example:", "");
		int eq = declaration == null ? -1 : declaration.indexOf((int) '=');
		if (eq > 0) {
			edit("Add namespace", target,
					() -> target.getDocument().getOwner().declareNamespace(declaration.substring(0, eq).trim(), declaration.substring(eq + 1).trim()));
		}
	}
}
