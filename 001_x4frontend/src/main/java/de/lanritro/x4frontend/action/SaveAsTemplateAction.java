package de.lanritro.x4frontend.action;

import de.lanritro.x4.server.shared.template.create.Template;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.action.repositorynavigator.IncludedRepositoryFileWorkbenchPartAction;
import de.lanritro.x4frontend.action.repositorynavigator.openx4file.RepositoryStoreEditorInput;
import de.lanritro.x4frontend.editor.input.RepositoryFileInput;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.template.TemplateRepository;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorProjectTreeItem;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorTreeItem;
import de.lanritro.x4frontend.wizard.SaveAsTemplateWizard;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * The action to save a template from the selected file
 */
public class SaveAsTemplateAction extends IncludedRepositoryFileWorkbenchPartAction implements IWorkbenchWindowActionDelegate {

	/**
	 * the id of the action
	 */
	public static final String ID = "de.lanritro.x4frontend.action.saveAsTemplate"; //$NON-NLS-1$

	/**
	 * Creates and initializes the SaveAsTemplateAction
	 *
	 * @param part the workbenchpart
	 */
	public SaveAsTemplateAction() {
		this(null);
	}

	public SaveAsTemplateAction(IWorkbenchPart part) {
		super(part);

		setText(Messages.SaveAsTemplateAction_text);
		setId(SaveAsTemplateAction.ID);
		setToolTipText(Messages.SaveAsTemplateAction_tooltip);
		// With lazy calculation, enablement is recomputed whenever it is queried.
		setLazyEnablementCalculation(true);
	}

	@Override
	protected boolean calculateEnabled() {
		// The superclass check must pass first; after that, both a server connection and a usable
		// file are required.
		if (!super.calculateEnabled())
			return false;

		if (FrontEnd.getDefault().isConnected() && getSelectedFile() != null)
			return true;

		return false;
	}

	private RepositoryFile getSelectedFile() {
		IWorkbenchWindow window = FrontEnd.getDefault().getActiveWorkbenchWindow();
		IWorkbenchPage page = window.getActivePage();
		IWorkbenchPart part = page.getActivePart();

		RepositoryFile file = null;

		//check if the repository navigator has focus and get the selected file from it
		if (part instanceof RepositoryNavigator
				&& ((RepositoryNavigator) part).getSelectedFiles().size() == 1) {
			// Exactly one file is selected, so the first element is that file.
			NavigatorTreeItem selection = (NavigatorTreeItem)((RepositoryNavigator)part).getSelection().getFirstElement();

			String fileEnding = selection.getFile().getPath().getFileEnding();

			// Projects, adapters and transfers are not accepted as a template source, so no file
			// is returned for them.
			if (selection instanceof NavigatorProjectTreeItem
					|| FileTypes.getTypeByExtension(fileEnding).equals(FileTypes.ADAPTER)
					|| FileTypes.getTypeByExtension(fileEnding).equals(FileTypes.TRANSFER))
				return null;
			else
				file = selection.getFile();

		}
		//if a editor has focus it would be better to take the file from this editor (note that the navigator selection may be different)
		else if(part instanceof IEditorPart) {
			IEditorPart editor = (IEditorPart)part;
			//we create a template from an already saved file, so if the editor is dirty, the repository file is not valid and we cant use it
			if (editor.isDirty())
				return null;

			// Only repository inputs yield a file; any other editor input leaves the result null.
			IEditorInput editorInput = editor.getEditorInput();
			if (editorInput instanceof RepositoryFileInput) {
				file = ((RepositoryFileInput)editorInput).getRepositoryFile();
			}
			else if (editorInput instanceof RepositoryStoreEditorInput) {
				file = ((RepositoryStoreEditorInput)editorInput).getFileStore().getFile();
			}
		}
		// Null when the active part is neither the navigator nor an editor.
		return file;
	}

	@Override
	public void run() {
		//the wizard for creating a new template
		SaveAsTemplateWizard wiz = new SaveAsTemplateWizard();
		wiz.setTemplate(new Template());
		// The file is looked up again here, so it reflects the active part when the action runs,
		// not when enablement was computed.
		wiz.setSource(getSelectedFile());

		WizardDialog dialog = new WizardDialog(FrontEnd.getDefault().getActiveWorkbenchShell(), wiz);
		dialog.setHelpAvailable(true);
		if (dialog.open() == Window.OK) {
			//save the template in the repository
			TemplateRepository.INSTANCE.add(wiz.getTemplate(),wiz.getSource().getPath());
		}
	}

	/*************************************************************************
	*																		 *
	*																		 *
	* __________ < methods from IWorkbenchWindowActionDelegate > __________  *
	*																		 *
	*																		 *
	**************************************************************************/

	@Override
	public void init(IWorkbenchWindow window) {
		//nothing to do
	}

	@Override
	public void run(IAction action) {
		// This entry point is reached without a prior enablement check, so the check is repeated
		// and an error dialog is shown instead of running.
		if (this.calculateEnabled()) {
			this.run();
		} else {
			String message = Messages.SaveAsTemplateAction_could_not_save_file + ".\n" + Messages.SaveAsTemplateAction_only_valid_for_repository_files; //$NON-NLS-1$
			DialogFactory.openError(FrontEnd.getDefault().getActiveWorkbenchShell(),
								  Messages.SaveAsTemplateAction_save_failed,
								  message);
		}
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		// Recomputes enablement from the active part; the passed selection is not used.
		this.refresh();
	}

}
