/*
 * Renames the project or file that is first in the repository navigator's selection; the old and
 * new names both start as its current name. On finish, updateActiveEditor runs first, and if it
 * returns false the wizard closes without renaming. A project rename calls renameProject and
 * refreshes open editors twice: once mapping each new path back to an old one, and once mapping
 * each old path forward. A file rename calls renameFile and refreshes editors for the computed new
 * path. Afterwards the navigator view is shown and brought to the front; errors are shown in a
 * dialog, logged, and keep the wizard open.
 */
package de.lanritro.x4frontend.wizard;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4.server.shared.project.rest.beans.RenameProjectResponse;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorProjectTreeItem;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorTreeItem;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.CoreException;

/**
 * Rename wizard for the file or project selected in the repository navigator.
 * 
 *
 */
public class RenameX4FileWizard extends RenameX4Wizard {
	private NavigatorTreeItem selection;

	public RenameX4FileWizard(RepositoryNavigator view) {
		super(view);
		// The selection must be non-empty and its first element a NavigatorTreeItem, otherwise the
		// cast or the getFile call below fails.
		this.selection = (NavigatorTreeItem) view.getSelection().getFirstElement();
		setOldName(selection.getFile().getName());
		setNewName(selection.getFile().getName());
	}

	@Override
	public String defineTitle() { 
		return Messages.RenameX4FileWizard_windowTitle; 
	}

	@Override
	public RenameX4WizardPage1 createPage1() {
		return new RenameX4FileWizardPage1();
	}

	@Override
	public RenameX4WizardPage2 createPage2() {
		return new RenameX4FileWizardPage2();
	}

	protected NavigatorTreeItem getSelectedFile() {
		return selection;
	}
	
	

	@Override
	public boolean performFinish() {
		try {
			RepositoryFile oldFile = getSelectedFile().getFile();
			boolean updated = updateActiveEditor(oldFile);
			if (!updated) {
				// Returning true closes the wizard even though nothing was renamed.
				return true; // the active editor was not updated, so the rename is skipped
			}
			if (this.selection instanceof NavigatorProjectTreeItem) {
				RenameProjectResponse response = ProjectRepository.INSTANCE.renameProject(selection.getProject(), getNewName(), isUpdateReference());
				Project newProject = response.getNewProject();
				refreshOpenedEditorsForReconstructedOldRepositoryPaths(newProject);
				refreshOpenedEditorsForCalculatedNewRepositoryPaths(newProject);
			} else {
				ProjectRepository.INSTANCE.renameFile(oldFile.getPath(), getNewName(), isUpdateReference());
				// The new path is the old parent with the new name and the same directory flag:
				// [src, a.txt] renamed to "b.txt" gives [src, b.txt].
				RepositoryFile newFile = new RepositoryFile(oldFile.getProject(),
						oldFile.getPath().getParent().resolve(getNewName(), oldFile.getPath().isDirectory()));
				refreshOpenedEditors(oldFile, newFile, true);
			}
			FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage().bringToTop(
					FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage().showView("de.lanritro.x4frontend.views.navigator")); //$NON-NLS-1$

			return true;
		} catch (CoreException | ServiceException ce) {
			DialogFactory.openError(getView().getSite().getShell(), Messages.RenameX4FileWizard_error_title, ce.getMessage());
			FrontEnd.getDefault().logException(ce);
			return false;
		}
	}
	
	/**
	 * Maps every old path to the same segments under the new project name: project "Alpha" path
	 * [src, x] becomes [src, x] in "Beta".
	 */
	private void refreshOpenedEditorsForCalculatedNewRepositoryPaths(Project newProject) {
		Project oldProject 						= selection.getProject();
		for(RepositoryPath oldRepositoryPath : oldProject.getAll()) {									
			RepositoryPath calculatedNewRepositoryPath = new RepositoryPath( 
					oldRepositoryPath.getRepository(),
					newProject.getName(),
					false,
					oldRepositoryPath.getProjectSegments());
			refreshOpenedEditors(new RepositoryFile(oldProject, oldRepositoryPath),
					new RepositoryFile(newProject, calculatedNewRepositoryPath), false);			
		}
	}
	
	/**
	 * Refreshes editors only when the reconstructed path exists in the old project, which drops
	 * paths whose segments were changed by the name replacement without having held the new name
	 * before.
	 */
	private void refreshOpenedEditorsForReconstructedOldRepositoryPaths(Project newProject) {
		RepositoryPath reconstruchtedOldRepositoryPath;
		for (RepositoryPath newRepositoryPath : newProject.getAll()) {
			reconstruchtedOldRepositoryPath = reconstructOldRepositoryPath(newRepositoryPath);
			Project oldProject = selection.getProject();
			if (oldProject.getAll().contains(reconstruchtedOldRepositoryPath)) {
				refreshOpenedEditors(new RepositoryFile(oldProject, reconstruchtedOldRepositoryPath),
						new RepositoryFile(newProject, newRepositoryPath), false);
			}
		}
	}

	/**
	 * Replaces each occurrence of the new name inside every segment with the old name: with old
	 * "Alpha" and new "Beta", "Beta.project" becomes "Alpha.project" and "BetaTest" becomes
	 * "AlphaTest".
	 */
	private RepositoryPath reconstructOldRepositoryPath(RepositoryPath newRepositoryPath) {
		List<String> reconstructOldProjectSegments = newRepositoryPath.getProjectSegments().stream().map(projectSegment -> {
			
				if(projectSegment.contains(getNewName())) {
					return projectSegment.replace(getNewName(), getOldName());
				}else {
					return projectSegment;
				}
			
			
		}).collect(Collectors.toList());
		return new RepositoryPath(newRepositoryPath.getRepository(), getOldName(), newRepositoryPath.isDirectory(), reconstructOldProjectSegments);
	}
}
