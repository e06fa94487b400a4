// Stand-in for the mapping editor library's "copy selection below" key action (de.lanritro.xslteditor).
package de.lanritro.xslteditor.core.actions.keyactions.selection;

import de.lanritro.xslteditor.core.actions.keyactions.KeyAction;
import de.lanritro.xslteditor.core.model.xml.Node;

public class CopySelectionBelow extends KeyAction {

	@Override
	public void run() {
		Node target = selectedTarget();
		if (target != null && target.getParent() != null) {
			edit("Copy below", target, () -> {
				target.realize();
				target.getParent().add(target.indexInParent() + 1, target.copy());
			});
		}
	}
}
