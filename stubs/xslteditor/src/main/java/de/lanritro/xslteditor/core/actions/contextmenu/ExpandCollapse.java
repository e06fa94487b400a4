// Stand-in for the mapping editor library's expand/collapse menu entries (de.lanritro.xslteditor).
package de.lanritro.xslteditor.core.actions.contextmenu;

import de.lanritro.xslteditor.core.model.xml.Node;
import de.lanritro.xslteditor.core.ui.lineviewer.SearchableTreeViewer;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.AbstractTreeViewer;

public class ExpandCollapse extends Action {
	public static final String EXPAND = "expand";
	public static final String COLLAPSE = "collapse";
	/** Schemas may nest without end, so expanding stops at this depth. */
	private static final int EXPAND_LEVELS = 5;

	private final SearchableTreeViewer viewer;
	private final String mode;
	private final Node node;

	public ExpandCollapse(SearchableTreeViewer viewer, String mode, Node node) {
		super(EXPAND.equals(mode) ? "Expand all" : "Collapse all");
		this.viewer = viewer;
		this.mode = mode;
		this.node = node;
	}

	@Override
	public void run() {
		if (EXPAND.equals(mode)) {
			viewer.expandToLevel(node, EXPAND_LEVELS);
		} else {
			viewer.collapseToLevel(node, AbstractTreeViewer.ALL_LEVELS);
		}
		if (viewer.getLineViewer() != null) {
			viewer.getLineViewer().modelChanged(node);
		}
	}
}
