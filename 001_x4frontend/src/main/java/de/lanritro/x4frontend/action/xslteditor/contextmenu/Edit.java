/*
 * Context-menu edit entry that keeps its edit type. On run, edit, XPath-edit and add-here map to
 * EditAD, rename maps to RenameAD, and other types do nothing.
 */
package de.lanritro.x4frontend.action.xslteditor.contextmenu;

import de.lanritro.x4frontend.action.xslteditor.key.EditAD;
import de.lanritro.x4frontend.action.xslteditor.key.RenameAD;
import de.lanritro.xslteditor.core.ui.lineviewer.SearchableTreeViewer;

public class Edit extends de.lanritro.xslteditor.core.actions.contextmenu.Edit {
	private final String editType;
	
	public Edit(SearchableTreeViewer viewer, String editType) {
		super(viewer, editType);
		this.editType = editType;
	}

	public void run() {
		if (editType.equals(EDIT) || editType.equals(EDIT_XPATH) || editType.equals(ADD_HERE)) {
			new EditAD().run();	
		}
		if (editType.equals(RENAME)) {
			new RenameAD().run();
		}
		

	}

}
