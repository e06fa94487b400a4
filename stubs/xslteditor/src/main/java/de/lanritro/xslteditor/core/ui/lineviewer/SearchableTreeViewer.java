// Stand-in for the mapping editor library's tree viewer (de.lanritro.xslteditor): a tree of a source or
// target document whose rows can be looked up by node.
package de.lanritro.xslteditor.core.ui.lineviewer;

import de.lanritro.xslteditor.core.model.xml.Node;

import java.util.ArrayDeque;
import java.util.Deque;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;

public class SearchableTreeViewer extends TreeViewer {
	private LineViewer lineViewer;

	public SearchableTreeViewer(Tree tree) {
		super(tree);
	}

	public LineViewer getLineViewer() {
		return lineViewer;
	}

	void setLineViewer(LineViewer lineViewer) {
		this.lineViewer = lineViewer;
	}

	/** The row of the node, its ancestors being expanded as needed; null if the tree does not hold it. */
	public TreeItem find(Node node) {
		Widget w = testFindItem(node);
		if (!(w instanceof TreeItem)) {
			reveal(node);
			w = testFindItem(node);
		}
		return w instanceof TreeItem ? (TreeItem) w : null;
	}

	/** The row that shows the node now: its own, or that of its nearest ancestor whose row is collapsed. */
	public TreeItem findVisible(Node node) {
		Deque<Node> path = new ArrayDeque<>();
		for (Node n = node; n != null && n.getKind() != Node.Kind.DOCUMENT; n = n.getParent()) {
			path.push(n);
		}
		TreeItem item = null;
		TreeItem[] items = getTree().getItems();
		for (Node n : path) {
			if (item != null && !item.getExpanded()) {
				break;
			}
			TreeItem next = null;
			for (TreeItem i : items) {
				if (i.getData() == n) {
					next = i;
					break;
				}
			}
			if (next == null) {
				break;
			}
			item = next;
			items = item.getItems();
		}
		return item;
	}
}
