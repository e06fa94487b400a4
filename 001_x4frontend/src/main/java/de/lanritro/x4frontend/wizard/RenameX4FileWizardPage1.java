/*
 * Validates a proposed new name for the selected repository item, returning an error text, or null
 * when the name is acceptable. The name must pass the file-name validator, and a folder's name may
 * not end in .wrf or .bpm. Projects are then checked against existing project names, and files and
 * folders against a sibling with the same name.
 */
package de.lanritro.x4frontend.wizard;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.FileNameValidator;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorFolderTreeItem;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorProjectTreeItem;

import org.eclipse.osgi.util.NLS;

public class RenameX4FileWizardPage1 extends RenameX4WizardPage1
{

	@Override
	protected String defineTitleText()
	{
		return Messages.RenameX4FileWizardPage1_title;
	}

	@Override
	protected String defineInputLabelText()
	{
		return Messages.RenameX4FileWizardPage1_newNameLabel_text;
	}

	@Override
	public String validateNewName(String newName)
	{

		RepositoryFile file = getWizard().getSelectedFile().getFile();

		boolean isValid = isValidNewName(newName, file);

		// An empty or rejected name yields the generic error text. A valid name yields null unless
		// the project or the sibling already exists.
		if (!newName.isEmpty() && isValid)
		{
			if ((getWizard().getSelectedFile() instanceof NavigatorProjectTreeItem))
			{
				if (projectAlreadyExist(newName))
				{
					return NLS.bind(Messages.RenameX4FileWizardPage1_exists_already, newName);
				}
			}
			else if (fileAlreadyExists(newName, file, (getWizard().getSelectedFile() instanceof NavigatorFolderTreeItem)))
			{
				return NLS.bind(Messages.RenameX4FileWizardPage1_exists_already, newName);
			}
		}
		else
		{
			return Messages.RenameX4FileWizardPage1_errormessage;
		}

		return null;
	}

	private boolean fileAlreadyExists(String newName, RepositoryFile file, boolean isDirectory)
	{
		// The comparison ignores case, so renaming "Main.wrf" to "main.wrf" never reports a clash
		// with the item itself.
		if (!newName.equalsIgnoreCase(file.getPath().getFileName()))
		{
			// Resolves the new name next to the current item, as a folder path when the item is a
			// folder.
			return ProjectRepository.INSTANCE.pathExists(file.getProject(), file.getPath().getParent().resolve(newName, isDirectory));
		}

		return false;
	}

	private boolean projectAlreadyExist(String newName)
	{
		return ProjectRepository.INSTANCE.getProjectByName(newName).isPresent();
	}

	private boolean isValidNewName(String aNewName, RepositoryFile file)
	{
		return new FileNameValidator().isValid(aNewName) == null && isAllowedSuffixName(file, aNewName);
	}

	private boolean isAllowedSuffixName(RepositoryFile file, String aName)
	{
		// The name is lowercased first, so "Docs.WRF" is refused for a folder.
		if (file.getPath().isDirectory())
		{
			return (!aName.toLowerCase().endsWith(".wrf") && !aName.toLowerCase().endsWith(".bpm"));
		}
		else
		{
			return true;
		}
	}

	@Override
	public RenameX4FileWizard getWizard()
	{
		return (RenameX4FileWizard) super.getWizard();
	}
}
