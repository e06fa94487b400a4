/*
 * Opens the file import wizard from the repository navigator, preselecting the target folder when
 * one is selected. The enablement check and `run` both read the selection from the navigator view,
 * looked up by id in the active page. If that view is absent, both see an empty selection.
 */
package de.lanritro.x4frontend.action.repositorynavigator;

import de.lanritro.x4.server.shared.project.validation.ProjectValidator;
import de.lanritro.x4.server.shared.project.validation.ProjectValidatorImpl;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.action.TripleDotWorkbenchPartAction;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;
import de.lanritro.x4frontend.wizard.FileImportWizard;

import java.util.Collections;
import java.util.List;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class ImportX4FileAction extends TripleDotWorkbenchPartAction {
	public static final String	ID			= "de.lanritro.x4frontend.action.importx4file";		//$NON-NLS-1$
	public static final String	NAME		= Messages.ImportX4FileAction_Project_name;				

	private static final String	TOOLTIP		= Messages.ImportX4FileAction_Project_tooltip;	

	private final ProjectValidator projectValidator = new ProjectValidatorImpl();

	/**
	 * Action to import a file from filesystem
	 * 
	 * @param view the repository navigator
	 */
	public ImportX4FileAction(RepositoryNavigator view) {
		super(view);
		setId(ID);
		setText(NAME);
		setToolTipText(TOOLTIP);
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin("org.eclipse.ui", "$nl$/icons/full/etool16/import_wiz.gif")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	protected boolean calculateEnabled() {
		List<RepositoryFile> selectedFiles = getSelectedFiles();

		// Enabled with an empty selection, or with exactly one selected entry that lies in a
		// non-library project, is not inside an outdated project and is not a file. Two selected
		// folders disable the action.
		return    (!selectedFiles.isEmpty()
				&&  (!selectedFiles.get(0).getProject().isLibrary())
				&& (selectedFiles.size() == 1)
				&& (!selectedFiles.get(0).isWithinOutdatedProject())
				&& (!selectedFiles.get(0).getPath().isFile()))
				|| selectedFiles.isEmpty();
	}

	@Override
	public void run() {
		FileImportWizard wizard = new FileImportWizard();

		List<RepositoryFile> selectedFiles = getSelectedFiles();
		// Only a folder is passed to the wizard as import target; with no selection the wizard
		// starts without a preset path.
		if( (!selectedFiles.isEmpty()) && selectedFiles.get(0).getPath().isFolder())
			wizard.setSelectedPathToImport(selectedFiles.get(0));

		// The dialog gets no parent shell.
		WizardDialog dialog = new WizardDialog(null, wizard);
		dialog.setHelpAvailable(true);
		dialog.open();
	}

	private List<RepositoryFile> getSelectedFiles() {
		IViewPart view = FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage().findView("de.lanritro.x4frontend.views.navigator"); //$NON-NLS-1$

		if (view != null) {
			RepositoryNavigator navigator = (RepositoryNavigator) view;
			return navigator.getSelectedFiles();
		}

		return Collections.emptyList();
	}
}
