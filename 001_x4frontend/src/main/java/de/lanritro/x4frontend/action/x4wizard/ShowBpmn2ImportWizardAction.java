/*
 * Opens the BPMN import wizard in a blocking wizard dialog with help enabled, without any
 * connection or selection check.
 */
package de.lanritro.x4frontend.action.x4wizard;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.wizard.x4wizard.bpmn.BpmnImportWizard;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.wizard.WizardDialog;

public class ShowBpmn2ImportWizardAction extends Action {

	/** Die eindeutige Id dieser Action */
	public static final String ID = "de.lanritro.x4frontend.standalone.BPMN2ImportWizardAction";
	
	public ShowBpmn2ImportWizardAction() {
		setText(Messages.BpmnImportWizard_xpdl_import_export_wizard);
		setImageDescriptor(FileTypes.BPMPROCESS.getImageDescriptorTiny());
		setId(ID);
	}

	/**
	 * Applies the default label and icon first, then replaces only the label.
	 */
	public ShowBpmn2ImportWizardAction(String text) {
		this();
		setText(text);
	}

	@Override
	public void run() {
		BpmnImportWizard bpmnWizard = new BpmnImportWizard();
		// With a null parent shell the dialog is a top-level window, not a child of the workbench
		// window.
		WizardDialog wizardDialog = new WizardDialog(null, bpmnWizard);
		wizardDialog.setHelpAvailable(true);
		wizardDialog.open();
	}

}
