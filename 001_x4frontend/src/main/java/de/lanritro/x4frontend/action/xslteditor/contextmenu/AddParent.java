/*
 * Context-menu entry whose run ignores the viewer and instead executes a new key-level
 * AddParentElement action.
 */
package de.lanritro.x4frontend.action.xslteditor.contextmenu;

import de.lanritro.x4frontend.action.xslteditor.key.AddParentElement;
import de.lanritro.xslteditor.core.ui.lineviewer.SearchableTreeViewer;

public class AddParent extends de.lanritro.xslteditor.core.actions.contextmenu.AddParent {
	
	public AddParent(SearchableTreeViewer viewer) {
		super(viewer);
	}
	
	public void run() {
		new AddParentElement().run();
	}

}
