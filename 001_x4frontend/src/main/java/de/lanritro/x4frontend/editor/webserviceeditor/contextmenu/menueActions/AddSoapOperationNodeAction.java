/*
 * Asks the user for a name and adds a SoapOperation with that name to the selected SoapService.
 * The name comes from a RestElementNameDialog whose input is checked by a
 * SoapOperationNameValidator bound to the target service. This action sets no enabled state
 * itself, unlike the REST and structure actions. The add is packaged as an AddNodeOperation with
 * addOperation and removeOperation and run through the editor's executor.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.contextmenu.menueActions;

import de.lanritro.x4frontend.editor.webserviceeditor.WebserviceUtils;
import de.lanritro.x4frontend.editor.webserviceeditor.contextmenu.operations.AddNodeOperation;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Operation;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.SoapOperation;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.SoapService;
import de.lanritro.x4frontend.editor.webserviceeditor.ui.RestElementNameDialog;
import de.lanritro.x4frontend.editor.webserviceeditor.ui.SoapOperationNameValidator;
import de.lanritro.x4frontend.ui.Icons;

import java.util.Optional;

import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Display;

public class AddSoapOperationNodeAction extends BaseRestElementAction {

	public AddSoapOperationNodeAction(String menuLabel) {
		super(menuLabel, Icons.RESTCONFIG_OPERATION);
	}

	@Override
	public void run() {
		Optional<SoapService> selection = WebserviceUtils.getSelection(SoapService.class);
		if (selection.isPresent()) {
			SoapService target = selection.get();
			// The dialog is titled with this action's label and starts empty; Display.getCurrent()
			// is only non-null on the UI thread, so run() must be called there.
			RestElementNameDialog dialog = new RestElementNameDialog(Display.getCurrent().getActiveShell(), getText(),null, "", new SoapOperationNameValidator(target));
			// Cancelling leaves the model untouched and creates no operation.
			if (dialog.open() == Dialog.OK) {
				IUndoableOperation operation = new AddNodeOperation<>(target,this::newOperationWithDefaultValues,Operation::setName,dialog.getValue(),SoapService::addOperation,SoapService::removeOperation);
				WebserviceUtils.getExecutor().ifPresent(ex-> ex.execute(operation));
			}
		}
	}
	
	/**
	 * Each new SOAP operation starts with placeholders enabled before the dialog's name is
	 * applied.
	 */
	private SoapOperation newOperationWithDefaultValues(){
		SoapOperation operation = new SoapOperation();
		operation.setPlaceholdersEnabled(true);
		return operation;		
	}
}
