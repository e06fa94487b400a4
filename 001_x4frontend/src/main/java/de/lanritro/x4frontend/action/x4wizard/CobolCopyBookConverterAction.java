/*
 * Opens the COBOL copybook conversion wizard for the project of the current selection, in a
 * resizable dialog that does not block. The project arrives through selectionChanged or
 * setSelectedProject and is kept in selectedProject. run reads its id, so a project must be set
 * before run is called.
 */
package de.lanritro.x4frontend.action.x4wizard;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorTreeItem;
import de.lanritro.x4frontend.wizard.x4wizard.ccb.CCBConvertion;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;

public class CobolCopyBookConverterAction extends X4WizardAction {
	
	public static final String NAME = Messages.CobolCopyBookConverterAction_name;
	
	/** Die eindeutige Id dieser Action */
	public static final String ID = "de.lanritro.x4frontend.action.ccbAction";
	
	/**
	 * Null until a selection holding a navigator item arrives. Any other selection resets it to
	 * null.
	 */
	private Project selectedProject;
	
	public CobolCopyBookConverterAction() {
		super(NAME);
		setId(ID);
		setImageDescriptor(Icons.CCB_XML_CONVERTER_WIZARD_TINY.getImageDescriptor());
	}

	@Override
	protected boolean isProcessFilesExist() {
		return true;
	}
	
	@Override
	public void run() {
		// The wizard receives only the project id, read at run time from the last stored project.
		Wizard ccbWizard = new CCBConvertion(selectedProject.getProjectId());
		WizardDialogEx wizardDialog = new WizardDialogEx(FrontEnd.getDefault().getActiveWorkbenchShell(), ccbWizard);
		wizardDialog.setHelpAvailable(true);
		wizardDialog.open();
	}
	
	public void setSelectedProject(Project selectedProject){
		this.selectedProject = selectedProject;
	}

	/** As the window's action, the project is that of the item selected in the repository navigator. */
	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		// A selection that is not structured, or an empty structured one, yields null here, which
		// clears the stored project.
		Object item = selection instanceof IStructuredSelection ? ((IStructuredSelection) selection).getFirstElement() : null;
		setSelectedProject(item instanceof NavigatorTreeItem ? ((NavigatorTreeItem) item).getProject() : null);
	}

}
