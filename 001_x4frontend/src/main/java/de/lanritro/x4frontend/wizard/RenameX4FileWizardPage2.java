/*
 * Supplies the reference page with its title, which is a fixed prefix followed by the selected
 * file's full path, and with the files that reference the selected file.
 */
package de.lanritro.x4frontend.wizard;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;

import java.util.Collections;
import java.util.List;

public class RenameX4FileWizardPage2 extends RenameX4WizardPage2
{

	@Override
	public String defineTitle()
	{
		RepositoryFile file = getWizard().getSelectedFile().getFile();
		return Messages.RenameX4FileWizardPage2_title + file.getFullPath();
	}

	@Override
	public List<RepositoryFile> findReferences()
	{
		try
		{
			RepositoryFile file = getWizard().getSelectedFile().getFile();
			// A ServiceException is logged and an empty list is returned, so the page then shows
			// an empty table.
			return ProjectRepository.INSTANCE.getReferences(file.getProject(), file.getPath());
		}
		catch (ServiceException e)
		{
			FrontEnd.getDefault().logException(e);
		}
		return Collections.emptyList();
	}

	@Override
	public RenameX4FileWizard getWizard()
	{
		return (RenameX4FileWizard) super.getWizard();
	}
}
