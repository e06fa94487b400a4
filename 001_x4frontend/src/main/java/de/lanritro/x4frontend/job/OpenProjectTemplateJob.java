/*
 * Imports a project template from the given path on the UI thread and returns OK when the importer
 * reports success, CANCEL otherwise.
 */
package de.lanritro.x4frontend.job;

import de.lanritro.x4frontend.view.repositorynavigator.dnd.handler.ProjectTemplateImporter;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;

public class OpenProjectTemplateJob extends Job
{

	private String path;
	private IStatus status = null;

	public OpenProjectTemplateJob(String path)
	{
		super("Open project template");
		this.path = path;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor)
	{

		// syncExec blocks until the import finishes, so status is set before run returns it.
		Display.getDefault().syncExec(() -> {
			ProjectTemplateImporter importer = new ProjectTemplateImporter();
			if (importer.doImport(path))
				status = Status.OK_STATUS;
			else
				status = Status.CANCEL_STATUS;

		});

		return status;
	}
}
