/*
 * Opens the project clean-up wizard in a wizard dialog parented to the active workbench shell,
 * with the help button enabled. The execution event is not read.
 */
package de.lanritro.x4frontend.command.handler;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.wizard.x4wizard.cleanproject.CleanProject;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.wizard.WizardDialog;

/**
 * Handler for opening the project clean-up wizard
 */
public class OpenProjectCleanUpHandler extends AbstractHandler {

	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		CleanProject cpWizard = new CleanProject();
		WizardDialog wizardDialog = new WizardDialog(FrontEnd.getDefault().getActiveWorkbenchShell(), cpWizard);
		wizardDialog.setHelpAvailable(true);
		// The dialog's return code is ignored and the handler returns null either way.
		wizardDialog.open();
		return null;
	}

}
