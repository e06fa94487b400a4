/*
 * Opens the project clean-up wizard for the project selected in the repository navigator, or with
 * no folder preset when the action runs as a window delegate. Enablement depends on the connection
 * and, with a view, on the navigator selection. A disabled call from the delegate path shows an
 * error that names the cause.
 */
package de.lanritro.x4frontend.action.x4wizard;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorProjectTreeItem;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorTreeItem;
import de.lanritro.x4frontend.wizard.x4wizard.cleanproject.CleanProject;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.wizard.WizardDialog;

public class CleanProjectAction extends X4WizardAction {

	public static final String NAME = Messages.CleanProjectAction_name;
	
	/** Die eindeutige Id dieser Action */
	public static final String ID = "de.lanritro.x4frontend.action.cleanProjectAction";
	
	/**
	 * Set only by the navigator constructor. It stays null for the delegate constructor, and that
	 * null changes both enablement and run.
	 */
	private RepositoryNavigator view;
	
	public CleanProjectAction() {
		super(NAME);
		setId(ID);
		setImageDescriptor(Icons.CLEAN_UP_PROJECT_TINY.getImageDescriptor());
	}
	
	public CleanProjectAction(RepositoryNavigator view) {
		super(view, NAME);
		this.view = view;
		setId(ID);
		setImageDescriptor(Icons.CLEAN_UP_PROJECT_TINY.getImageDescriptor());
	}
	
	/**
	 * With a view, exactly one item must be selected, and it must be a project item that is
	 * neither a library nor inside an outdated project. Without a view, a connection alone enables
	 * the action.
	 */
	@Override
	protected boolean calculateEnabled() {
		boolean connected = FrontEnd.getDefault().isConnected();
		
		if (!connected) {
			return false;
		}
		
		if(view != null) {
			if(view.getSelection() != null && view.getSelection().size() == 1) {
				NavigatorTreeItem selectedFile = (NavigatorTreeItem) view.getSelection().getFirstElement();
				if(selectedFile instanceof NavigatorProjectTreeItem && !selectedFile.getProject().isLibrary() && !selectedFile.getFile().isWithinOutdatedProject())
					return true;
				else
					return false;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}
	
	/**
	 * Always true, so the base process-file check never blocks this action.
	 */
	@Override
	protected boolean isProcessFilesExist() {
		return true;
	}
	
	@Override
	public void run() {
		CleanProject cpWizard = new CleanProject();
		// Only the first selected file becomes the wizard's folder. Without a view the wizard
		// starts with none set.
		if(view!=null && view.getSelectedFiles() != null)
		{
			cpWizard.setFolder((RepositoryFile) view.getSelectedFiles().get(0));
		} 		
		
		WizardDialog wizardDialog = new WizardDialog(FrontEnd.getDefault().getActiveWorkbenchShell(), cpWizard);
		wizardDialog.setHelpAvailable(true);
		wizardDialog.open();
	}
	
	@Override
	public void run(IAction action) {
		if (calculateEnabled()) {
			run();
		} else {
			// A disabled action while connected here means the selection rule failed, so the
			// message reports the selection as unsupported rather than pointing to missing process
			// files.
			if (!FrontEnd.getDefault().isConnected()) {
				DialogFactory.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.X4WizardAction_error_title, Messages.X4WizardAction_error_title + ".\n " + Messages.X4WizardAction_error_message);
			} else {
				DialogFactory.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.X4WizardAction_error_title, Messages.X4WizardAction_error_title + ".\n " + Messages.X4WizardAction_error_not_supported);
			}
		}
	}
	
}
