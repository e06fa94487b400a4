/*
 * Loads the template repository in a background job, off the UI thread, as part of the
 * "connectToRepository" job family. A ServiceException is only logged.
 */
package de.lanritro.x4frontend.command.handler.connect;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.template.TemplateRepository;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Loads the template repository
 */
class LoadTemplateJob extends Job {
  public LoadTemplateJob() {
    super(Messages.RepositoryNavigator_load_template_job);
  }

  @Override
  public boolean belongsTo(Object family) {
    return "connectToRepository".equals(family); //$NON-NLS-1$
  }

  @Override
  protected IStatus run(IProgressMonitor monitor) {
    try {
      TemplateRepository.INSTANCE.load();
    } catch (ServiceException e) {
      FrontEnd.getDefault().logException(e);
    }

    // OK is returned even after a failed load, so the failure shows up only as the log entry and
    // not as the job's status.
    return Status.OK_STATUS;
  }
}
