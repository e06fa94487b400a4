/*
 * Deletes the projects, files and folders selected in the navigator from the repository, after the
 * user confirms. Enablement asks the project validator whether each non-project item may be
 * deleted. run() drops items whose ancestor is also selected, closes their editors and splits the
 * rest into whole projects and single paths. A background Job deletes the projects through
 * handleWebServiceRemoval and the paths through ProjectRepository. A project holding a wsinc file
 * that web services reference goes to a UI job, which asks whether to delete those references too
 * and reopens the affected editors; adapter definitions are reloaded when an adapter-type project
 * is among those deleted.
 */
package de.lanritro.x4frontend.action.repositorynavigator;

import de.lanritro.x4.server.shared.exception.project.validation.ProjectValidationException;
import de.lanritro.x4.server.shared.project.beans.FileType;
import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.ProjectType;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4.server.shared.project.validation.ProjectValidator;
import de.lanritro.x4.server.shared.project.validation.ProjectValidatorImpl;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.action.repositorynavigator.openx4file.RepositoryStoreEditorInput;
import de.lanritro.x4frontend.definition.AdapterRepository;
import de.lanritro.x4frontend.job.OpenX4FileJob;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.util.Editors;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorProjectTreeItem;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorTreeItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchCommandConstants;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

/**
 * deletes the selected files and projects from the repository
 * 
 * This a an action which is enabled or disabled depending on a selection in
 * {@link RepositoryNavigator}
 */
public class DeleteAction extends IncludedRepositoryFileWorkbenchPartAction {
	/** name of action */
	public static final String NAME = Messages.DeleteX4FileAction_name;

	/** id of action */
	public static final String ID = "de.lanritro.x4frontend.action.deletex4file";

	/**
	 * Navigator whose current selection drives both enablement and what run() deletes.
	 */
	private final RepositoryNavigator view;
	private final ProjectValidator projectValidator = new ProjectValidatorImpl();
 /**
  * Workbench page taken once in the constructor; used later to find, close and reopen web service
  * editors.
  */
 private IWorkbenchPage activePage;

	/**
	 * Binds the action to the workbench's standard delete command id so that command's key
	 * bindings can trigger it, and uses the shared delete icons.
	 */
	public DeleteAction(final RepositoryNavigator view) {
		super(view);

		setId(ID);
		setActionDefinitionId(IWorkbenchCommandConstants.EDIT_DELETE);
		this.view = view;
		setText(NAME);

		final ISharedImages sharedImages = PlatformUI.getWorkbench().getSharedImages();
		setImageDescriptor(sharedImages.getImageDescriptor(ISharedImages.IMG_TOOL_DELETE));
		setDisabledImageDescriptor(sharedImages.getImageDescriptor(ISharedImages.IMG_TOOL_DELETE_DISABLED));

		setToolTipText(Messages.DeleteX4FileAction_tooltip);
  // Read at construction time, so the page of the window that is active when the action is created
  // stays the one used afterwards.
  activePage = FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage();
	}

	@Override
	protected boolean calculateEnabled() {
		// Any non-project item that the validator rejects disables the action. Project items are
		// not validated here, so selecting a whole project enables it. An empty selection gives
		// false.
		ITreeSelection selections = view.getSelection();
		List<NavigatorTreeItem> items = selections.toList();
		for (NavigatorTreeItem item : items) {
			try {
				if (!(item instanceof NavigatorProjectTreeItem)) {
					projectValidator.mayDelete(item.getProject(), item.getFile().getPath());
				}
			} catch (ProjectValidationException e) {
				return false;
			}
		}
		return !selections.isEmpty();
	}

	@Override
	public void run() {
		int length = view.getSelectedFiles().size();
		if (view.getSelectedFiles() == null || length == 0) {
			return;
		}
		String fileName;
		// One file is named in quotes, e.g. "a.x4"; several are shown as their count followed by
		// the localized files suffix, e.g. 3 plus that suffix.
		if (length == 1) {
			fileName = "\"" + view.getSelectedFiles().get(0).getName() + "\"";
		} else {
			fileName = length + Messages.DeleteX4FileAction_files;
		}

		// Nothing is deleted unless the user confirms.
		boolean confirm = MessageDialog.openConfirm(view.getSite().getShell(), Messages.DeleteX4FileAction_confirm_title,
			NLS.bind(Messages.DeleteX4FileAction_confirm_question, fileName));
		if (!confirm) {
			return;
		}

		// Uses the tree selection and keeps only items with no selected ancestor, so a file inside
		// a selected project is deleted once, together with its project.
		List<NavigatorTreeItem> selection = getFilteredSelection();
		List<Project> projectsToDelete = new ArrayList<>();
		List<RepositoryPath> pathsToDelete = new ArrayList<>();
		// Editors are closed here on the calling thread, before the deletion job is scheduled.
		for (NavigatorTreeItem item : selection) {
			// close all editors of the file
			closeEditors(item.getFile());
			// only full projects should be deleted
			if (item instanceof NavigatorProjectTreeItem) {
				projectsToDelete.add(item.getProject());
			} else {
				// files and folders should be deleted separately by path
				pathsToDelete.add(item.getFile().getPath());
			}
		}

  // Deletion runs off the UI thread, projects first and then single paths. The task total is the
  // number of projects plus the number of paths.
  new Job("delete items") {
   @Override
   protected IStatus run(IProgressMonitor monitor) {
    try {
     monitor.beginTask(Messages.Delete_Items_Job, projectsToDelete.size() + pathsToDelete.size());
     handleWebServiceRemoval(projectsToDelete);
     ProjectRepository.INSTANCE.deleteFiles(pathsToDelete, monitor);
     monitor.worked(1);
    } catch (ServiceException e) {
     // Errors from deleteFiles arrive here, because project deletion errors are caught inside
     // handleWebServiceRemoval. The dialog must run on the UI thread, so it is sent there with
     // syncExec, and the job ends with CANCEL_STATUS.
     Display.getDefault().syncExec(() -> {
      DialogFactory.openError(view.getSite().getShell(), Messages.DeleteX4FileAction_error_title, e.getMessage());
     });
     FrontEnd.getDefault().logException(e);
     return Status.CANCEL_STATUS;
    }

    return Status.OK_STATUS;
   }

  }.schedule();
	}

	/**
	 * Delete the given projects on the repository. If a project contains a wsinc file that is
	 * referenced by web services, a dialog asks whether these references are to be deleted as well
	 * 
	 * @param projectsToDelete
	 *            the projects to be deleted
	 */
	private void handleWebServiceRemoval(List<Project> projectsToDelete) {
		// Runs on the Job thread. A ServiceException on any project leaves the loop, so later
		// projects in the list are not deleted and adapter definitions are not reloaded.
		try {
   boolean isNativeAdapterProject = false;
			for (Project project : projectsToDelete) {
				// Only one wsinc file of the project, whichever findAny returns, is checked for
				// references.
				Optional<RepositoryPath> wsincPath = project.getAllFilesAndEmptyDirectories().stream().filter(this::projectContainsWsinc)
					.findAny();
				if (wsincPath.isPresent()) {
     // Keeps only references that are themselves wsinc or restconfig files, reduced to their
     // paths.
     List<RepositoryPath> wsincReferncePaths = ProjectRepository.INSTANCE.getReferences(project, wsincPath.get()).stream()
       .filter(this::isWebService).map(RepositoryFile::getPath).collect(Collectors.toList());
     // When such references exist, deletion is left to the UI job in
     // askDialogDeleteWsincReferences, which runs later; this method does not wait for it.
     if (!wsincReferncePaths.isEmpty()) askDialogDeleteWsincReferences(project, wsincReferncePaths);
     else ProjectRepository.INSTANCE.deleteProject(project);
				} else {
					ProjectRepository.INSTANCE.deleteProject(project);
				}
    // Becomes true once any project in the list is of adapter type and then stays true, whether
    // that project was deleted here or handed to the dialog.
    if (!isNativeAdapterProject) {
					isNativeAdapterProject = deletedProjectIsNativeAdapter(project);
				}
			}
   // A single reload after the loop, however many adapter projects were in the list.
   reloadAdapterDefinitions(isNativeAdapterProject);
		} catch (ServiceException e) {
			// This method runs on the Job thread, so the error dialog is sent to the UI thread
			// with syncExec.
			Display.getDefault().syncExec(() -> {
				DialogFactory.openError(view.getSite().getShell(), Messages.DeleteX4FileAction_error_title, e.getMessage());
			});
			FrontEnd.getDefault().logException(e);
  }
	}

 private boolean deletedProjectIsNativeAdapter(Project project) {
  if (project.getProjectType() == ProjectType.ADAPTER){
   return true;
  }
  return false;
 }

 private void reloadAdapterDefinitions(boolean isNativeAdapterProject) {
  if (isNativeAdapterProject){
   AdapterRepository.INSTANCE.reload();
  }
 }

 /**
  * True when the given path has the wsinc file type; used to find a wsinc file among a project's
  * files.
  */
 private boolean projectContainsWsinc(RepositoryPath projectPath) {
  if (FileType.wsinc == projectPath.getFileType()) {
   return true;
  }
  return false;
 }

	/**
	 * Filters references down to those of type wsinc or restconfig; other referencing files are
	 * ignored.
	 */
	private boolean isWebService(RepositoryFile reference) {
		if (FileType.wsinc == reference.getPath().getFileType() || FileType.restconfig == reference.getPath().getFileType())
			return true;
		return false;
	}

	/**
	 * The question is shown in a UIJob because the caller runs on a background Job thread. Yes
	 * deletes the project together with the referencing paths; No deletes only the project.
	 * Failures are only logged, and the job returns OK either way.
	 */
	private void askDialogDeleteWsincReferences(final Project project, final List<RepositoryPath> wsincReferncePaths) {
		new UIJob(Messages.DeleteX4FileAction_restconfigTitle) {
			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {
				final boolean deleteWebServiceReference = MessageDialog.openQuestion(view.getSite().getShell(),
					Messages.DeleteX4FileAction_restconfigTitle, NLS.bind(Messages.DeleteX4FileAction_restconfigMessage, project.getName()));
				try {
					if (deleteWebServiceReference) {
      ProjectRepository.INSTANCE.deleteProjectWithWebService(project, wsincReferncePaths);
						// Editors showing one of the referencing files are closed with save set to
						// true and then reopened.
						updateOpenWebServiceEditors(wsincReferncePaths, true);
					} else {
						ProjectRepository.INSTANCE.deleteProject(project);
					}
				} catch (ServiceException e) {
					FrontEnd.getDefault().logException(e);
				}
				return Status.OK_STATUS;
			}
		}.schedule();
	}

	/**
	 * getEditor(false) does not restore editors, so only editors already created and backed by a
	 * RepositoryStoreEditorInput are considered.
	 */
	private void updateOpenWebServiceEditors(final List<RepositoryPath> wsincReferncePaths, boolean save) {
		IEditorReference[] editorReferences = activePage.getEditorReferences();
		for (IEditorReference ref : editorReferences) {
			IEditorPart editorPart = ref.getEditor(false);
			if (editorPart != null && editorPart.getEditorInput() instanceof RepositoryStoreEditorInput) {
				prepareAllOpenEditors(wsincReferncePaths, save, editorPart);
			}
		}
	}

	/**
	 * Compares the editor's file path with each referencing path. On a match, a new RepositoryFile
	 * is built in the editor file's project for that path and the editor is refreshed.
	 */
	private void prepareAllOpenEditors(final List<RepositoryPath> wsincReferncePaths, boolean save, IEditorPart editorPart) {
		RepositoryFile editorFile = ((RepositoryStoreEditorInput) editorPart.getEditorInput()).getFileStore().getFile();
		for (RepositoryPath repositoryPath : wsincReferncePaths) {
			if (editorFile.getPath().equals(repositoryPath)) {
				RepositoryFile fileToOpen = null;
				fileToOpen = new RepositoryFile(editorFile.getProject(), repositoryPath);
				refreshEditor(fileToOpen, editorPart, save);
			}
		}
	}

	/**
	 * Closes the editor, then schedules an OpenX4FileJob that reopens the file with the same
	 * editor id on the same page.
	 */
	private void refreshEditor(RepositoryFile fileToOpen, IEditorPart editorPart, boolean save) {
		activePage.closeEditor(editorPart, save);
		OpenX4FileJob openJob = new OpenX4FileJob(fileToOpen, editorPart.getSite().getId(), activePage);
		openJob.schedule();
	}

	/**
	 * close editors which use selected file
	 * 
	 * @param file
	 *            selected file for deletion
	 */
	private void closeEditors(final RepositoryFile file) {
		try {
			new Editors().closeEditors(file);
		} catch (CoreException e) {
			DialogFactory.openError(view.getSite().getShell(), Messages.DeleteX4FileAction_error_title, e.getMessage());
			FrontEnd.getDefault().logException(e);
		}
	}

	/**
	 * if project is selected, then only that project is needed for deletion
	 * 
	 * @return the selected items without those whose parent is selected as well
	 */
 private List<NavigatorTreeItem> getFilteredSelection() {
		List<NavigatorTreeItem> selection = view.getSelection().toList();
  return selection.stream().filter(this::hasNoParentInSelection).collect(Collectors.toList());
	}

 /**
  * Walks up the parent chain recursively and returns true only if no ancestor at any level is
  * selected; a file is dropped when its folder's project is selected. The selection is read again
  * on each call.
  */
 private boolean hasNoParentInSelection(NavigatorTreeItem item) {
		List<NavigatorTreeItem> selection = view.getSelection().toList();
		NavigatorTreeItem parent = item.getParent();
		if (parent != null){
 		if (selection.contains(parent)) {
			return false;
		}
 		return hasNoParentInSelection(parent);
		}
		return true;
	}
}
