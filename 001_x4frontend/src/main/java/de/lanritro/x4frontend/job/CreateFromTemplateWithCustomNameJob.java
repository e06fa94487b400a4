/*
 * Creates a file from a file type's default template without a wizard, inside the item selected in
 * the navigator, then opens it in the active workbench page. The name is customName followed by
 * the type's default template extension, so customName "orders" with extension ".ext" gives
 * "orders.ext". The optional placeholder is handed to the file helper as given.
 */
package de.lanritro.x4frontend.job;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorTreeItem;
import de.lanritro.x4frontend.wizard.create.CreateFileHelper;

import java.util.Optional;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

public class CreateFromTemplateWithCustomNameJob extends Job
{

	private final RepositoryNavigator view;
	private final FileTypes fileType;
	private final String customName;
	private String filePath = null;
	private IStatus status = null;
	private Optional<String> placeholder;

	public CreateFromTemplateWithCustomNameJob(RepositoryNavigator view, String customName, FileTypes fileType, Optional<String> placeholder)
	{
		super("Creating new file");
		this.view = view;
		this.fileType = fileType;
		this.customName = customName;
		this.placeholder = placeholder;
	}

	public String getFilePath()
	{
		return filePath;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor)
	{

		Display.getDefault().syncExec(new Runnable()
		{

			public void run()
			{
				// The first selected element must be a NavigatorTreeItem; its file is the parent
				// passed to createFile.
				NavigatorTreeItem item = (NavigatorTreeItem) view
						.getSelection().getFirstElement();
				try
				{
					RepositoryFile finalFile = CreateFileHelper.createFile(item.getFile(),
							customName + fileType.getDefaultTemplateFileExtension(),
							new Path(fileType.getDefaultTemplate()), placeholder);
					status = Status.OK_STATUS;
					filePath = finalFile.toString();
					
					IWorkbenchPage page = PlatformUI.getWorkbench()
							.getActiveWorkbenchWindow().getActivePage();
					// Opening runs as a separate job, so run returns without waiting for the
					// editor.
					OpenX4FileJob openJob = new OpenX4FileJob(finalFile, page);
					openJob.schedule();
				} catch (CoreException e)
				{
					status = Status.CANCEL_STATUS;
					FrontEnd.getDefault().logException(e);
				}
			}
		});

		return status;
	}
}
