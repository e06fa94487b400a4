/*
 * Adds assign and remove schema entries to the target-schema context menu, labelled as assigning
 * and removing virtual nodes. The remove entry appears only when the document already has a schema
 * locator.
 */
package de.lanritro.x4frontend.editor.xslt;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.xslteditor.core.actions.contextmenu.Constants;
import de.lanritro.xslteditor.core.model.xml.Document;
import de.lanritro.xslteditor.core.ui.lineviewer.ContextMenuTargetSchema;
import de.lanritro.xslteditor.core.ui.lineviewer.SearchableTreeViewer;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;

public class FEContextMenuTargetSchema extends ContextMenuTargetSchema {
	protected void addAssignAndRemoveSchemaToMenu(SearchableTreeViewer viewer, MenuManager menuManager) {
		menuManager.add(new Separator());
		FEAssignSchemaMenu assignSchema = new FEAssignSchemaMenu(viewer, Constants.ASSIGN_SCHEMA, true, true);
		assignSchema.setText(CommonMessages.ContextMenuTargetSchema_assign_virtual_nodes);
		menuManager.add(assignSchema);  

		// With no locator there is nothing to remove, so only the assign entry is shown.
		if(((Document)viewer.getInput()).getSchemaLocator()!=null){
			FEAssignSchemaMenu removeSchema =  new FEAssignSchemaMenu(viewer, Constants.REMOVE_SCHEMA, true, true);
			removeSchema.setText(CommonMessages.ContextMenuTargetSchema_remove_virtual_nodes);
			menuManager.add(removeSchema);   
		}
	}
}
