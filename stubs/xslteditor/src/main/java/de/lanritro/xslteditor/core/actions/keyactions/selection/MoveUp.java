// Stand-in for the mapping editor library's "move up" key action (de.lanritro.xslteditor).
package de.lanritro.xslteditor.core.actions.keyactions.selection;

import de.lanritro.xslteditor.core.actions.keyactions.KeyAction;
import de.lanritro.xslteditor.core.model.xml.Node;

public class MoveUp extends KeyAction {

	@Override
	public void run() {
		Node target = selectedTarget();
		int index = target == null ? -1 : target.indexInParent();
		if (index > 0) {
			edit("Move up", target, () -> {
				Node parent = target.getParent();
				target.remove();
				parent.add(index - 1, target);
				target.realize();
			});
		}
	}
}
