/*
 * Background job that signs in with one stored connection and then fills the repository navigator.
 * It asks for credentials on the UI thread when none are saved, connects, and checks the license.
 * After that, either directly or through InstallLicenseJob's callback, it loads the project tree,
 * templates and adapters. Failures schedule an ErrorHandlerJob and are logged.
 */
package de.lanritro.x4frontend.command.handler.connect;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.command.sourceprovider.SessionStateProvider;
import de.lanritro.x4frontend.definition.AdapterRepository;
import de.lanritro.x4frontend.license.License;
import de.lanritro.x4frontend.server.ServerConnection;
import de.lanritro.x4frontend.server.exception.ConnectionException;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.serverconnection.ConnectionRepository;
import de.lanritro.x4frontend.serverconnection.beans.Connection;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.ui.dialog.PasswordDialog;
import de.lanritro.x4frontend.view.StatusLineAddListener;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;
import de.lanritro.x4frontend.view.repositorynavigator.model.factory.ProjectsNavigatorTreeItemFactory;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.ui.progress.UIJob;

public class ConnectJob extends Job {

	private Connection connection;
	private RepositoryNavigator repositoryNavigator;

	public ConnectJob(final Connection connection, final RepositoryNavigator repositoryNavigator) {
		// The connection must not be null, since its name becomes part of the job name.
		super(Messages.RepositoryNavigator_job_name + " " + connection.getName());
		this.connection = connection;
		this.repositoryNavigator = repositoryNavigator;
	}

	@Override
	public boolean belongsTo(final Object family) {
		return ConnectHandler.CONNECTJOB.equals(family);
	}

	@Override
	protected IStatus run(final IProgressMonitor monitor) {
		try {
			// Without a saved password the dialog decides: cancel or interruption ends the job
			// with OK status and no connection attempt.
			if (!(connection.isSavePassword() || openUserPasswordEntryDialog())) {
				return Status.OK_STATUS;
			}
			// connect to the service

			boolean successful = ServerConnection.connect(connection);

			if (successful) {
				// If the license check fails, afterLicenseSuccess is handed to InstallLicenseJob
				// as a callback, along with the license status message; otherwise it runs at once
				// in this job.
				if (!License.getInstance().getAndCheckLicenseFromServer()) {
					// if license check fails
					// start license installation
					new InstallLicenseJob(this::afterLicenseSuccess, connection, repositoryNavigator, License.getInstance().getStatusMessage(),
							false).schedule();
				} else {
					// run the code directly when license is valid
					afterLicenseSuccess(connection, repositoryNavigator);
				}
			}
		} catch (final ConnectionException e) {
			// A ConnectionException gets a fixed message, while any other exception shows its own
			// message; run still returns OK status either way.
			new ErrorHandlerJob(repositoryNavigator,
					"Connection could not been established. Please check the error log for details.").schedule();
			FrontEnd.getDefault().logException(e);
		} catch (final Exception e) {
			new ErrorHandlerJob(repositoryNavigator, e.getMessage()).schedule();
			FrontEnd.getDefault().logException(e);
		}

		return Status.OK_STATUS;
	}

	private boolean openUserPasswordEntryDialog() {
		// The dialog has to run on the UI thread, so it is wrapped in a UIJob, and this job's
		// thread blocks on join until the user closes it.
		final UIJob uiJob = new UIJob(Messages.RepositoryNavigator_uijob_name) {

			@Override
			public IStatus runInUIThread(final IProgressMonitor monitor) {
				final PasswordDialog passwordDialog = new PasswordDialog(
						FrontEnd.getDefault().getActiveWorkbenchShell(),
						connection);
				if (passwordDialog.open() == Dialog.OK) {
					final Connection temporaryConnection = passwordDialog.getConnection();
					// The entered name and password are copied onto the stored connection only if
					// the user chose to save the password; the connections are serialized in both
					// cases.
					if (temporaryConnection.isSavePassword()) {
						connection.setSavePassword(true);
						connection.setUsername(temporaryConnection.getUsername());
						connection.setPassword(temporaryConnection.getPassword());
					}
					ConnectionRepository.INSTANCE.serializeConnections();
					// Replacing the field means ServerConnection.connect in run uses the entered
					// credentials even when they were not saved.
					connection = temporaryConnection;
					return Status.OK_STATUS;
				} else {
					return Status.CANCEL_STATUS;
				}
			}
		};

		uiJob.schedule();
		try {
			uiJob.join();
		} catch (final InterruptedException e) {
			return false;
		}

		// The comparison is by identity, which matches because runInUIThread returns the
		// Status.OK_STATUS constant on OK.
		if (uiJob.getResult() == Status.OK_STATUS) {
			return true;
		} else {
			return false;
		}
	}

	private void afterLicenseSuccess(final Connection connection, final RepositoryNavigator repositoryNavigator) {
		// refreshViewer only schedules a UI job, so the template job and the adapter reload can
		// start before the tree is set. Any exception here schedules ErrorHandlerJob without a
		// message.
		try {
			// set the tree items, open and enable the repository navigator
			refreshViewer(connection, repositoryNavigator);

			new LoadTemplateJob().schedule();

			// preload adapters
			AdapterRepository.INSTANCE.reload();

			enableRepositoryNavigator();
		} catch (final Exception e) {
			new ErrorHandlerJob(repositoryNavigator).schedule();
			FrontEnd.getDefault().logException(e);
		}
	}

	// schedules an empty UI job in the connect job family
	private void enableRepositoryNavigator() {
		new UIJob("") {
			@Override
			public boolean belongsTo(final Object family) {
				return ConnectHandler.CONNECTJOB.equals(family);
			}

			@Override
			public IStatus runInUIThread(final IProgressMonitor monitor) {
				return Status.OK_STATUS;
			}
		}.schedule();
	}

	private void refreshViewer(final Connection connection, final RepositoryNavigator repositoryNavigator) {
		new UIJob(Messages.RepositoryNavigator_uijob_name) {

			@Override
			public IStatus runInUIThread(final IProgressMonitor monitor) {
				// The tree is built from the project list as it stands before the reload below.
				repositoryNavigator.getViewer().setInput(
						ProjectsNavigatorTreeItemFactory.INSTANCE.createTree(ProjectRepository.INSTANCE.getProjects()));
				try {
					ProjectRepository.INSTANCE.reload();
				} catch (final ServiceException ce) {
					DialogFactory.openError(FrontEnd.getDefault().getActiveWorkbenchShell(),
							Messages.ERROR_CONNECTING_TO_X4_REP, ce.getMessage());
					FrontEnd.getDefault().logException(ce);
				} catch (IllegalStateException e) {
					// An IllegalStateException is treated as a name conflict: the session is
					// disconnected and the job returns before the navigator is enabled or the user
					// is marked logged in.
					DisconnectHandler.disconnect();
					DialogFactory.openError(FrontEnd.getDefault().getActiveWorkbenchShell(),
							Messages.ERROR_CONNECTING_TO_X4_NAME_CONFLICT,
							Messages.ERROR_CONNECTING_TO_X4_NAME_CONFLICT_MESSAGE);
					FrontEnd.getDefault().logException(e);
					return Status.OK_STATUS;
				}
				// The steps below also run after a service error on reload.
				repositoryNavigator.getText().setEnabled(true);
				repositoryNavigator.setFocus();

				StatusLineAddListener.setColor(connection.getColor());

				SessionStateProvider.getDefault().setLoggedIn(true);
				return Status.OK_STATUS;
			}
		}.schedule();
	}

}
