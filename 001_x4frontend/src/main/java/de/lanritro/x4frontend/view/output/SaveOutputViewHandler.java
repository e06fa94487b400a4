/*
 * Command handler that saves the output view's current document as a file in its project. It takes
 * a content snapshot from the open view, looks the project up again by id, asks for a target in a
 * save dialog, and writes the document bytes there. The command is enabled only while the view has
 * a project context and non-empty content.
 */
package de.lanritro.x4frontend.view.output;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.dialog.filedialogs.FileSaveDialog;

import java.io.ByteArrayInputStream;
import java.util.Optional;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;

public class SaveOutputViewHandler extends AbstractHandler
{
	public static final String ID = "de.lanritro.x4frontend.command.saveOutputView"; //$NON-NLS-1$

	public Object execute(ExecutionEvent event) throws ExecutionException
	{
		Optional<OutputViewContent> content = getCurrentOutputViewContent();
		if(content.isPresent())
		{
			// The project is looked up again by id rather than used from the snapshot, and an
			// unknown id gets an error dialog instead of a save dialog.
			Optional<Project> currentProjectReference = ProjectRepository.INSTANCE.getProjectById(content.get().getProject().getProjectId());
			if (currentProjectReference.isPresent())
			{
				FileSaveDialog saveDialog = new FileSaveDialog(FrontEnd.getDefault().getActiveWorkbenchShell(), currentProjectReference.get());
				// Cancelling the dialog writes nothing.
				if(saveDialog.open() == Window.OK)
				{
					RepositoryFile repositoryFile = saveDialog.getRepositoryFile();
					try
					{
						// Writes the document's raw content bytes to the chosen repository path; a
						// ServiceException is only logged, and the user gets no dialog.
						ProjectRepository.INSTANCE.createFile(repositoryFile.getPath(), new ByteArrayInputStream(content.get().getDocument().getContent()));
					}
					catch (ServiceException e)
					{
						FrontEnd.getDefault().logException(e);
					}					
				}
			}
			else
			{
				MessageDialog.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.ERROR, Messages.ProjectNotFound);
			}
		}
		
		 return null;
	}

	@Override
	public boolean isEnabled()
	{
		Optional<OutputViewContent> currentOutputViewContent = getCurrentOutputViewContent();
		// Enabled only when the view is open, a project context is set and the document has at
		// least one byte; an empty document or a view cleared by clearContent disables saving.
		if(currentOutputViewContent.isPresent()
			&& currentOutputViewContent.get().getProject() != null
				&& currentOutputViewContent.get().getDocument().getContent().length > 0)
		{
			return true;
		}
		return false;
	}

	private Optional<OutputViewContent> getCurrentOutputViewContent()
	{
		return FrontEnd.getDefault()
				.findView(OutputView.ID)
				.map(OutputView.class::cast)
				.map(OutputView::getContent);
	}
}
