/*
 * Connects to the X4 repository service. connect schedules a ConnectJob for a stored connection
 * and blocks until the connect job family has finished, or opens the connection preference page
 * when no connection is given. Nothing happens if the repository navigator view cannot be found.
 * getCommand and handleConnect run the connect command from code, with its show-dialog parameter
 * set to false.
 */
package de.lanritro.x4frontend.command.handler.connect;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.serverconnection.ConnectionRepository;
import de.lanritro.x4frontend.serverconnection.beans.Connection;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;

import java.util.Optional;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.commands.Parameterization;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.internal.dialogs.EventLoopProgressMonitor;

/**
 * This handler connects to the X4 Service.
 * 
 *
 */
public class ConnectHandler extends AbstractHandler {

	/**
	 * Family name that ConnectJob and the empty UI job from ConnectJob.enableRepositoryNavigator
	 * report membership in; connect joins on it.
	 */
	public static final String CONNECTJOB = "connectToRepository";

	private static final String COMMAND_ID = "de.lanritro.x4frontend.connect";

	private static final String COMMAND_PARAM_ID = "de.lanritro.x4frontend.connect_ShowDialog";

	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		// The default connection may be empty, in which case connect opens the preference page
		// instead of connecting.
		connect(ConnectionRepository.INSTANCE.getDefaultConnection());
		return null;
	}

	/**
	 * Run connection process. Connect to X4 repository if connection is present
	 * or open the X4 Service preference page for a new connection.
	 * 
	 * @param connection
	 */
	public static void connect(final Optional<Connection> connection) {
		final Optional<RepositoryNavigator> repositoryNavigator = FrontEnd.getDefault()
				.findView("de.lanritro.x4frontend.views.navigator")
				.map(RepositoryNavigator.class::cast);
		if (repositoryNavigator.isPresent()) {
			if (connection.isPresent()) {
				final ConnectJob connectJob = new ConnectJob(connection.get(), repositoryNavigator.get());
				connectJob.schedule();
				try {
					// wait until the connect job family has finished
					Job.getJobManager().join(CONNECTJOB, new EventLoopProgressMonitor(new NullProgressMonitor()) {
						@Override
						public void setBlocked(final IStatus reason) {
						}
					});
				} catch (final InterruptedException e) {
					// The interrupt flag is set again so code further up the call stack can still
					// see the interruption.
					Thread.currentThread().interrupt();
					FrontEnd.getDefault().logException(e);
				}
			} else {
				openConnectionSettingDialog();
			}
		}
	}
	
	/**
	 * Opens the X4 service connection preference page.
	 */
	public static void openConnectionSettingDialog() {
		final PreferenceDialog prefDialog = PreferencesUtil.createPreferenceDialogOn(
				FrontEnd.getDefault().getActiveWorkbenchShell(),
				"de.lanritro.x4frontend.preferences.connectionPreferencePage",
				null,
				null);
		prefDialog.open();
	}

	/**
	 * the current login command
	 * 
	 * @return the Command
	 */
	public static ParameterizedCommand getCommand() {
		final ICommandService cmdService = (ICommandService) PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getService(ICommandService.class);

		ParameterizedCommand pc = null;

		final Command cmd = cmdService.getCommand(COMMAND_ID);
		try {

			// The show-dialog parameter is fixed to the string false. If the command or the
			// parameter is not defined, the exception is logged and null is returned.
			final Parameterization param = new Parameterization(cmd.getParameter(COMMAND_PARAM_ID),
					Boolean.toString(false));

			pc = new ParameterizedCommand(cmd, new Parameterization[] { param });
		} catch (final NotDefinedException e) {
			FrontEnd.getDefault().logException(e);
		}
		return pc;
	}

	/**
	 * executes the login command
	 */
	public static void handleConnect() {
		final IHandlerService handlerService = (IHandlerService) PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getService(IHandlerService.class);

		try {
			// The command runs with no triggering event; an execution, definition, enablement or
			// handling failure is logged and goes no further.
			handlerService.executeCommand(getCommand(), null);
		} catch (ExecutionException | NotDefinedException | NotEnabledException | NotHandledException e) {
			FrontEnd.getDefault().logException(e);
		}
	}

}
