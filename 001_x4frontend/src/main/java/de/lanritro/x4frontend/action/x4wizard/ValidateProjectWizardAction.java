/*
 * Validates the files selected in the repository navigator through a wizard dialog whose finish
 * button reads Start. Open editors are saved before the wizard is built. Each run creates a fresh
 * ValidationWizard and feeds it the navigator's current selection.
 */
package de.lanritro.x4frontend.action.x4wizard;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.editor.EditorUtils;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;
import de.lanritro.x4frontend.wizard.x4wizard.validation.ValidationWizard;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.commands.ICommandImageService;

public class ValidateProjectWizardAction extends Action {

	/** Die eindeutige Id dieser Action */
	public static final String ID = "de.lanritro.x4frontend.standalone.ValidateProjectWizardAction";
	
	private RepositoryNavigator navigator;
	
	/**
	 * Built in the constructor only to supply the window title as the action text. run uses its
	 * own new instance.
	 */
	private ValidationWizard wizard;

	public ValidateProjectWizardAction(RepositoryNavigator navigator) {
		this.navigator = navigator;
		wizard = new ValidationWizard();
		setText(wizard.getWindowTitle());
		// The icon is the image registered for the validation command id, so the action and that
		// command share one image.
		setImageDescriptor(FrontEnd.getDefault().getWorkbench().getService(ICommandImageService.class).getImageDescriptor("de.lanritro.x4frontend.command.OpenValidationWizard"));
		setId(ID);
	}
	
	public ValidateProjectWizardAction(String text, RepositoryNavigator navigator) {
		this(navigator);
		setText(text);
	}
	
	@Override
	public void run() {
		// Saving comes before the wizard is created, so unsaved editor changes are written before
		// the selected files are handed over.
		EditorUtils.saveOpenedEditors();
		
		ValidationWizard wizard = new ValidationWizard();
		wizard.setSelectedFiles(navigator.getSelectedFiles());

		WizardDialog wizardDialog = new WizardDialog(FrontEnd.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), wizard) {
		      @Override
		      protected void createButtonsForButtonBar(Composite parent) {
		        super.createButtonsForButtonBar(parent);
		        Button finish = getButton(IDialogConstants.FINISH_ID);
		        finish.setText("Start");
		        // Layout data is applied again after the label change so the button width is
		        // recomputed for the new text.
		        setButtonLayoutData(finish);
		      }
		};
		
		wizardDialog.open();
	}
	
}
