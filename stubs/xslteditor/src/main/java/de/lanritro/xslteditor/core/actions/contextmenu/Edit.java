// Stand-in for the mapping editor library's edit menu entries (de.lanritro.xslteditor).
package de.lanritro.xslteditor.core.actions.contextmenu;

import de.lanritro.xslteditor.core.actions.keyactions.popupmenu.EditAD;
import de.lanritro.xslteditor.core.actions.keyactions.popupmenu.RenameAD;
import de.lanritro.xslteditor.core.ui.lineviewer.SearchableTreeViewer;

import org.eclipse.jface.action.Action;

public class Edit extends Action {
	public static final String EDIT = "edit";
	public static final String EDIT_XPATH = "editXPath";
	public static final String ADD_HERE = "addHere";
	public static final String RENAME = "rename";

	protected final SearchableTreeViewer viewer;
	private final String type;

	public Edit(SearchableTreeViewer viewer, String editType) {
		super(RENAME.equals(editType) ? "Rename..." : EDIT_XPATH.equals(editType) ? "Edit XPath..." : ADD_HERE.equals(editType) ? "Add here..." : "Edit...");
		this.viewer = viewer;
		this.type = editType;
	}

	@Override
	public void run() {
		if (RENAME.equals(type)) {
			new RenameAD().run();
		} else {
			new EditAD().run();
		}
	}
}
