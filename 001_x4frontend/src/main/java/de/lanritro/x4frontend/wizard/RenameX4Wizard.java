/*
 * Holds the state shared by the two rename pages and updates open editors after a rename. The
 * constructor asks the subclass for both pages. The pages read and write the old and new name, the
 * update-reference flag and the references list through this object, and the second page refills
 * that list each time it is shown. updateActiveEditor walks the open editors that touch the
 * renamed item or a reference and asks whether to save dirty ones, returning false when the user
 * cancels. refreshOpenedEditors closes such editors and schedules them to reopen at their new
 * location.
 */
package de.lanritro.x4frontend.wizard;

import de.lanritro.x4.server.shared.project.beans.FileType;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.action.repositorynavigator.openx4file.RepositoryStoreEditorInput;
import de.lanritro.x4frontend.editor.input.RepositoryFileInput;
import de.lanritro.x4frontend.job.OpenX4FileJob;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

public abstract class RenameX4Wizard extends Wizard
{
	private final RepositoryNavigator view;
	protected RenameX4WizardPage1 page1;
	protected RenameX4WizardPage2 page2;
	private String oldName;
	private String newName;
	/**
	 * Starts true, so the reference option is preselected the first time the first page is built.
	 */
	private boolean updateReference = true;
	/**
	 * One list instance exists for the wizard's lifetime; the second page clears and refills it
	 * instead of replacing it, so every holder of the list sees the current references.
	 */
	private final List<RepositoryFile> references = new ArrayList<>();

	public RenameX4Wizard(RepositoryNavigator view)
	{
		// defineTitle, createPage1 and createPage2 run here, before any subclass constructor body,
		// so overrides must not rely on subclass fields.
		this.setWindowTitle(defineTitle());
		this.setDefaultPageImageDescriptor(Icons.RENAME_WIZARD_GIANT.getImageDescriptor());
		this.setNeedsProgressMonitor(true);
		this.view = view;
		this.page1 = createPage1();
		this.page2 = createPage2();
	}

	public abstract String defineTitle();

	public abstract RenameX4WizardPage1 createPage1();

	public abstract RenameX4WizardPage2 createPage2();

	@Override
	public void addPages()
	{
		addPage(page1);
		addPage(page2);

		if (this.getShell() != null)
		{
			this.getShell().setSize(600, 480);
		}
	}

	@Override
	public WizardPage getPage(String pageName)
	{
		if (page1.getName().equals(pageName))
		{
			return page1;
		}
		else if (page2.getName().equals(pageName))
		{
			return page2;
		}
		else
		{
			return null;
		}
	}

	protected RepositoryNavigator getView()
	{
		return view;
	}

	public String getNewName()
	{
		return newName;
	}

	public void setNewName(String newName)
	{
		this.newName = newName;
	}

	public String getOldName()
	{
		return oldName;
	}

	public void setOldName(String oldName)
	{
		this.oldName = oldName;
	}

	protected boolean isUpdateReference()
	{
		return updateReference;
	}

	public void setUpdateReference(boolean updateReference)
	{
		this.updateReference = updateReference;
	}

	protected List<RepositoryFile> getReferences()
	{
		return references;
	}

	public void setPageComplete(int pos, boolean complete)
	{
		// pos counts from 1, so setPageComplete(2, ...) sets the reference page, the second page
		// added.
		IWizardPage page = getPages()[pos - 1];
		((WizardPage) page).setPageComplete(complete);
	}

	public boolean isNewNameChosen()
	{
		// The comparison is case-sensitive, so changing only the letter case counts as a new name.
		return !this.newName.equals(this.oldName);
	}

	protected boolean updateActiveEditor(RepositoryFile oldFile)
	{
		// Returns false as soon as the user cancels a save question for one matching editor. True
		// means each matching editor was clean, was saved, or was left unsaved by choice.
		final IEditorReference[] editorReferences = FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage().getEditorReferences();

		for (IEditorReference ref : editorReferences)
		{
			IEditorPart editorPart = ref.getEditor(false);
			if (editorPart == null)
			{
				// An editor that was never restored holds no unsaved changes.
				continue;
			}
			IEditorInput editorInput = editorPart.getEditorInput();

			if (editorInput instanceof RepositoryStoreEditorInput)
			{
				RepositoryStoreEditorInput repositoryInput = (RepositoryStoreEditorInput) editorInput;
				RepositoryFile editorFile = repositoryInput.getFileStore().getFile();

				// An editor on the renamed file itself is handled here; any other editor is
				// matched against each reference.
				if (oldFile != null && oldFile.equals(editorFile))
				{
					if (!isDirtyEditor(editorPart, editorInput))
					{
						return false;
					}
				}
				else
				{
					for (RepositoryFile rf : this.getReferences())
					{
						if (editorFile.equals(rf) && !isDirtyEditor(editorPart, editorInput))
						{
							return false;
						}
					}

					if (repositoryInput.getURI().toString().contains(editorFile.getFullPath().toString()) && !isDirtyEditor(editorPart, editorInput))
					{
						return false;
					}
				}
			}
			else if (editorInput instanceof RepositoryFileInput)
			{
				IPath editorPath = ((RepositoryFileInput) editorInput).getRepositoryFile().getFullPath();
				IPath selectedFilePath = oldFile != null ? oldFile.getFullPath() : null;

				// Holds when the editor path is a prefix of, or equal to, the renamed path: editor
				// /p/a with selected /p/a gives 2 == 2, while editor /p/a/x.wrf with selected /p/a
				// gives 2 != 3.
				if (selectedFilePath != null && editorPath.matchingFirstSegments(selectedFilePath) == editorPath.segmentCount())
				{
					if (!isDirtyEditor(editorPart, editorInput))
					{
						return false;
					}
				}
				else
				{
					for (RepositoryFile rf : this.getReferences())
					{
						IPath refererencePath = rf.getFullPath();

						if (editorPath.matchingFirstSegments(refererencePath) == editorPath.segmentCount() && !isDirtyEditor(editorPart, editorInput))
						{
							return false;
						}
					}
				}
			}
		}
		return true;
	}

	private boolean isDirtyEditor(IEditorPart editorPart, IEditorInput editorInput)
	{
		// A clean editor passes; a dirty one passes unless its save question is cancelled.
		if (editorPart.isDirty())
		{
			boolean notCancelled = saveDirtyEditor(editorPart, editorInput);

			if (!notCancelled)
			{
				return false;
			}
		}
		return true;
	}

	private boolean saveDirtyEditor(IEditorPart editorPart, IEditorInput editorInput)
	{
		int save = DialogFactory.openQuestion(editorPart.getEditorSite().getShell(), Messages.RenameX4FileWizard_question_title,
				NLS.bind(Messages.RenameX4FileWizard_question_message_changed, editorInput.getName()) + Messages.RenameX4FileWizard_question_message_savechanges);
		// Answer 2 cancels, answer 0 saves before continuing, and any other answer continues
		// without saving.
		if (save == 2)
		{
			return false;
		}
		if (save == 0)
		{
			editorPart.doSave(null);
		}
		return true;
	}

	protected void refreshOpenedEditors(RepositoryFile oldFile, RepositoryFile newFile, boolean save)
	{
		final IWorkbenchPage page = FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage();
		final IEditorReference[] editorReferences = page.getEditorReferences();

		for (IEditorReference ref : editorReferences)
		{
			// Unlike updateActiveEditor, this restores editors that were not yet created, so
			// unrestored tabs are checked too.
			IEditorPart editorPart = ref.getEditor(true);
			if (editorPart == null)
			{
				continue;
			}
			IEditorInput editorInput = editorPart.getEditorInput();
			RepositoryFile editorFile = determineFile(editorInput);

			// startsWith matches both the renamed file itself and, for a renamed folder, each
			// editor on a file below it.
			if (editorFile != null && editorFile.getPath().startsWith(oldFile.getPath()))
			{
				RepositoryFile fileToOpen = newFile;
				// For a folder rename, the editor's own file is rebuilt under the new folder name
				// instead of opening the folder.
				if (newFile.getPath().isDirectory())
				{
					List<String> resultSegments = computeNewPathWithRenamedFolder(newFile, editorFile);

					fileToOpen = new RepositoryFile(newFile.getProject(), new RepositoryPath(newFile.getPath().getRepository(), newFile.getProject().getName(), false, resultSegments));
				}

				refreshEditor(fileToOpen, editorPart, save);
			}
			else
			{
				for (RepositoryFile reference : this.getReferences())
				{
					checkIfReferenceIsOpen(editorPart, oldFile, newFile, editorFile, reference, save);
				}
			}
		}
	}

	private void checkIfReferenceIsOpen(IEditorPart editorPart, RepositoryFile oldFile, RepositoryFile newFile, RepositoryFile editorFile, RepositoryFile reference, boolean save)
	{
		// Only editors on this reference react. References in the old file's project are reopened
		// at a rewritten path, and references in other projects are reopened unchanged.
		if (reference.equals(editorFile))
		{
			if (isSameProject(oldFile, reference))
			{
				// A wsinc reference is reopened as the project-level include named after the new
				// file's project.
				if (isRenameRestconfigInclude(editorFile, reference))
				{
					refreshEditor(createRenamedRestconfigInclude(newFile), editorPart, save);
				}
				else if (isSameProject(editorFile, reference))
				{
					refreshEditor(createRenamedRepositoryFile(newFile, reference), editorPart, save);
				}
			}
			else
			{
				refreshEditor(reference, editorPart, save);
			}
		}
	}

	private boolean isRenameRestconfigInclude(RepositoryFile oldFile, RepositoryFile rf)
	{
		return isSameProject(oldFile, rf) && FileType.wsinc.toString().equals(rf.getPath().getFileEnding());
	}

	private boolean isSameProject(RepositoryFile oldFile, RepositoryFile rf)
	{
		return rf.getProject().getName().equals(oldFile.getProject().getName());
	}

	private RepositoryFile createRenamedRestconfigInclude(RepositoryFile newFile)
	{
		// Builds a single-segment path at the project root: the project name, a dot and the wsinc
		// type.
		return new RepositoryFile(newFile.getProject(), new RepositoryPath(newFile.getPath().getRepository(), newFile.getProject().getName(), false,
				new String[] { newFile.getProject().getName() + "." + FileType.wsinc }));
	}

	private RepositoryFile createRenamedRepositoryFile(RepositoryFile newFile, RepositoryFile rf)
	{
		// Keeps the reference's segments within its project and takes only the project and
		// repository from the new file.
		return new RepositoryFile(newFile.getProject(), new RepositoryPath(newFile.getPath().getRepository(), newFile.getProject().getName(), false, rf.getPath().getProjectSegments()));
	}

	private RepositoryFile determineFile(IEditorInput editorInput)
	{
		RepositoryFile editorFile = null;
		if (editorInput instanceof RepositoryStoreEditorInput)
		{
			editorFile = ((RepositoryStoreEditorInput) editorInput).getFileStore().getFile();
		}
		else if (editorInput instanceof RepositoryFileInput)
		{
			editorFile = ((RepositoryFileInput) editorInput).getRepositoryFile();
		}
		return editorFile;
	}

	private List<String> computeNewPathWithRenamedFolder(RepositoryFile newFile, RepositoryFile editorFile)
	{
		// Copies the editor file's segments, putting the new folder name at the first position
		// where they differ from the new folder path. Example: new [a, c] and existing [a, b,
		// x.wrf] keep a, put c in place of b, then copy x.wrf, giving [a, c, x.wrf].
		List<String> resultSegments = new ArrayList<>();
		List<String> newSegments = newFile.getPath().getProjectSegments();
		List<String> existingSegments = editorFile.getPath().getProjectSegments();

		boolean doTheRest = false;
		for (int i = 0; i < existingSegments.size(); i++)
		{
			if (doTheRest)
			{
				resultSegments.add(existingSegments.get(i));
			}
			else if (existingSegments.get(i).equals(newSegments.get(i)))
			{
				resultSegments.add(existingSegments.get(i));
			}
			else
			{
				doTheRest = true;
				resultSegments.add(newFile.getName());
			}
		}
		return resultSegments;
	}

	private void refreshEditor(RepositoryFile newFile, IEditorPart editorPart, boolean save)
	{
		// Closes the editor first, saving only when save is true, then reopens the file
		// asynchronously in an editor with the same id.
		FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage().closeEditor(editorPart, save);
		final IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		OpenX4FileJob openJob = new OpenX4FileJob(newFile, editorPart.getSite().getId(), page);
		openJob.schedule();
	}

}
