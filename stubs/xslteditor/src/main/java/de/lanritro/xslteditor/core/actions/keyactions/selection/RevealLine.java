// Stand-in for the mapping editor library's "reveal line" key action (de.lanritro.xslteditor).
package de.lanritro.xslteditor.core.actions.keyactions.selection;

import de.lanritro.xslteditor.core.actions.keyactions.KeyAction;
import de.lanritro.xslteditor.core.model.xml.Node;

import de.lanritro.xslteditor.core.ui.lineviewer.LineViewer;

public class RevealLine extends KeyAction {

	@Override
	public void run() {
		LineViewer lv = lineViewer();
		Node node = lv == null ? null : selected(lv.getFocusedViewer());
		if (node == null) {
			return;
		}
		for (LineViewer.Connection c : lv.getConnections()) {
			if (c.source == node || c.target == node) {
				boolean fromTarget = c.target == node;
				lv.setSelectedConnection(c, fromTarget ? lv.getSourceViewer() : lv.getTargetViewer(), node, fromTarget);
				return;
			}
		}
	}
}
