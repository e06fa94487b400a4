// Stand-in for the mapping editor library's "copy selection above" key action (de.lanritro.xslteditor).
package de.lanritro.xslteditor.core.actions.keyactions.selection;

import de.lanritro.xslteditor.core.actions.keyactions.KeyAction;
import de.lanritro.xslteditor.core.model.xml.Node;

public class CopySelectionAbove extends KeyAction {

	@Override
	public void run() {
		Node target = selectedTarget();
		if (target != null && target.getParent() != null) {
			edit("Copy above", target, () -> {
				target.realize();
				target.getParent().add(target.indexInParent(), target.copy());
			});
		}
	}
}
