/*
 * Renames the selected StructureNode. A dialog prefilled with the current name collects the new
 * one, and a RenameElementOperation holding both the old and the new name is executed.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.contextmenu.menueActions;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.webserviceeditor.WebserviceUtils;
import de.lanritro.x4frontend.editor.webserviceeditor.contextmenu.operations.RenameElementOperation;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.StructureNode;
import de.lanritro.x4frontend.editor.webserviceeditor.ui.RestElementNameDialog;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Display;

public class RenameElementAction extends BaseRestElementAction {
	
	public RenameElementAction() {
		super(CommonMessages.Edit_Rename, null);
	}

	@Override
	public void run() {
		WebserviceUtils
		.getSelection(StructureNode.class)
		.map(this::createRenameOperation)
		.ifPresent(op-> WebserviceUtils.getExecutor().ifPresent(ex-> ex.execute(op)));
	}
	
	/**
	 * Returns null on cancel or an unchanged name; inside Optional.map that null becomes empty, so
	 * nothing is executed.
	 */
	private RenameElementOperation createRenameOperation(StructureNode node) {
		RestElementNameDialog dialog = new RestElementNameDialog(Display.getCurrent().getActiveShell(),
				Messages.RenameConfigPartAD_RenameDialogTitle, null, node.getName(), null);
		if (dialog.open() == Dialog.OK) {
			// equals is case-sensitive, so changing only the case still counts as a rename.
			if (dialog.getValue().equals(node.getName()))
				return null;
			else {
				return new RenameElementOperation(node, node.getName(), dialog.getValue());
			}
		}
		return null;
		
	}
}
