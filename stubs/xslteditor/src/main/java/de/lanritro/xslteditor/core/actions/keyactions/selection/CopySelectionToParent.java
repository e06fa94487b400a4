// Stand-in for the mapping editor library's "copy selection to parent" key action (de.lanritro.xslteditor).
package de.lanritro.xslteditor.core.actions.keyactions.selection;

import de.lanritro.xslteditor.core.actions.keyactions.KeyAction;
import de.lanritro.xslteditor.core.model.xml.Node;

public class CopySelectionToParent extends KeyAction {

	@Override
	public void run() {
		Node target = selectedTarget();
		Node parent = target == null ? null : target.getParent();
		if (parent != null && parent.getParent() != null) {
			edit("Copy to parent", target, () -> {
				parent.realize();
				parent.getParent().add(parent.indexInParent() + 1, target.copy());
			});
		}
	}
}
