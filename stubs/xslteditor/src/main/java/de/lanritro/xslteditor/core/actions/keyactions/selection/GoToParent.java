// Stand-in for the mapping editor library's "go to parent" key action (de.lanritro.xslteditor).
package de.lanritro.xslteditor.core.actions.keyactions.selection;

import de.lanritro.xslteditor.core.actions.keyactions.KeyAction;
import de.lanritro.xslteditor.core.model.xml.Node;

import de.lanritro.xslteditor.core.ui.lineviewer.LineViewer;

public class GoToParent extends KeyAction {

	@Override
	public void run() {
		LineViewer lv = lineViewer();
		Node node = lv == null ? null : selected(lv.getFocusedViewer());
		if (node != null) {
			select(lv.getFocusedViewer(), node.getParent());
		}
	}
}
