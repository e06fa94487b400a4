// Stand-in for the mapping editor library's "restore last selection" key action (de.lanritro.xslteditor).
package de.lanritro.xslteditor.core.actions.keyactions.selection;

import de.lanritro.xslteditor.core.actions.keyactions.KeyAction;

import de.lanritro.xslteditor.core.ui.lineviewer.LineViewer;

public class RestoreLastSelection extends KeyAction {

	@Override
	public void run() {
		LineViewer lv = lineViewer();
		if (lv != null) {
			lv.restoreLastSelection();
		}
	}
}
