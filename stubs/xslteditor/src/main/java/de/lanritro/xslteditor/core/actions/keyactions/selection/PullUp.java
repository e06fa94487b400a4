// Stand-in for the mapping editor library's "pull up" key action (de.lanritro.xslteditor).
package de.lanritro.xslteditor.core.actions.keyactions.selection;

import de.lanritro.xslteditor.core.actions.keyactions.KeyAction;
import de.lanritro.xslteditor.core.model.xml.Node;

public class PullUp extends KeyAction {

	@Override
	public void run() {
		Node target = selectedTarget();
		Node parent = target == null ? null : target.getParent();
		if (parent != null && parent.getParent() != null && target.getKind() != Node.Kind.ATTRIBUTE) {
			edit("Pull up", target, () -> {
				Node grandParent = parent.getParent();
				target.remove();
				grandParent.add(parent.indexInParent() + 1, target);
				target.realize();
			});
		}
	}
}
