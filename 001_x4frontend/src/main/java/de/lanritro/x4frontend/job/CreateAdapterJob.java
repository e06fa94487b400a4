/*
 * Shows the adapter creation wizard, offering every adapter type category, for the navigator's
 * current selection, and reports OK if the user finished it or CANCEL otherwise.
 */
package de.lanritro.x4frontend.job;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;
import de.lanritro.x4frontend.wizard.create.AdapterCreateWizard;

import java.util.Optional;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;

public class CreateAdapterJob extends Job
{

	private final RepositoryNavigator view;
	/**
	 * Written on the UI thread inside syncExec and read on the job thread afterwards.
	 */
	private volatile IStatus status = null;

	public CreateAdapterJob(RepositoryNavigator view)
	{
		super("Creating new file");
		this.view = view;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor)
	{
		AdapterCreateWizard wizard = new AdapterCreateWizard(
				AdapterCreateWizard.AdapterTypeCategory.all);
		WizardDialog dialog = new WizardDialog(view.getSite().getShell(),
				wizard);
		dialog.setHelpAvailable(true);

		// syncExec blocks until the dialog closes, so status has been set by the time run returns
		// it.
		Display.getDefault().syncExec(() -> {
			wizard.init(FrontEnd.getDefault().getWorkbench(), view.getSelection(), Optional.empty());
			if (dialog.open() == Window.OK)
				status = Status.OK_STATUS;
			else
				status = Status.CANCEL_STATUS;
		});

		return status;
	}
}
