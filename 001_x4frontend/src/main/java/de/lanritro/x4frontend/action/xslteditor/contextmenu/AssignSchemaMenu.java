/*
 * Context-menu action that assigns or removes a schema on the viewer's document. Removal schedules
 * FEAssignSchema with a null file. Any other type first asks for a workspace file and schedules
 * the assignment only when a file was chosen. Both paths run asynchronously on the current
 * display.
 */
package de.lanritro.x4frontend.action.xslteditor.contextmenu;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.x4frontend.editor.xslt.FEAssignSchema;
import de.lanritro.xslteditor.core.actions.ActionHelper;
import de.lanritro.xslteditor.core.actions.contextmenu.Constants;
import de.lanritro.xslteditor.core.model.xml.Document;
import de.lanritro.xslteditor.core.ui.lineviewer.SearchableTreeViewer;

import org.eclipse.swt.widgets.Display;

public class AssignSchemaMenu extends de.lanritro.xslteditor.core.actions.contextmenu.AssignSchemaMenu {

	public AssignSchemaMenu(SearchableTreeViewer viewer, String type, boolean enabled) {
		super(viewer, type, enabled);

	}

	@Override
	public void run() {
		Document doc = (Document) viewer.getInput();
		String file = null;
				
		if (actionType.equals(Constants.REMOVE_SCHEMA)) {			
			Display.getCurrent().asyncExec(new FEAssignSchema(doc, file));
		} else {
			file = ActionHelper.chooseFileFromWorkspace(CommonMessages.AssignSchemaMenu_Title, CommonMessages.AssignSchemaMenu_Message);
			// A cancelled chooser returns null, so nothing is scheduled.
			if (file != null) {
				Display.getCurrent().asyncExec(new FEAssignSchema(doc, file));
			}
		}
 	}

}
