// Stand-in for the mapping editor library's "add parent element" menu entry (de.lanritro.xslteditor).
package de.lanritro.xslteditor.core.actions.contextmenu;

import de.lanritro.xslteditor.core.actions.keyactions.selection.AddParentElement;
import de.lanritro.xslteditor.core.ui.lineviewer.SearchableTreeViewer;

import org.eclipse.jface.action.Action;

public class AddParent extends Action {
	protected final SearchableTreeViewer viewer;

	public AddParent(SearchableTreeViewer viewer) {
		super("Add parent element...");
		this.viewer = viewer;
	}

	@Override
	public void run() {
		new AddParentElement().run();
	}
}
