// Stand-in for the mapping editor library's "go to next element" key action (de.lanritro.xslteditor).
package de.lanritro.xslteditor.core.actions.keyactions.selection;

import de.lanritro.xslteditor.core.actions.keyactions.KeyAction;
import de.lanritro.xslteditor.core.model.xml.Node;

import de.lanritro.xslteditor.core.ui.lineviewer.LineViewer;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class GoToNextElement extends KeyAction {

	@Override
	public void run() {
		step(1);
	}

	/** Selects the row that many rows below (or above) the selected one in the focused tree. */
	static void step(int delta) {
		LineViewer lv = lineViewer();
		if (lv == null) {
			return;
		}
		Tree tree = lv.getFocusedViewer().getTree();
		List<TreeItem> rows = new ArrayList<>();
		collect(tree.getItems(), rows);
		TreeItem[] selection = tree.getSelection();
		int index = selection.length == 0 ? -1 : rows.indexOf(selection[0]);
		int next = Math.max(0, Math.min(rows.size() - 1, index + delta));
		if (!rows.isEmpty() && rows.get(next).getData() instanceof Node) {
			select(lv.getFocusedViewer(), (Node) rows.get(next).getData());
		}
	}

	private static void collect(TreeItem[] items, List<TreeItem> rows) {
		for (TreeItem item : items) {
			rows.add(item);
			if (item.getExpanded()) {
				collect(item.getItems(), rows);
			}
		}
	}
}
