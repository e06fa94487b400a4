/*
 * Starts the chosen process on the server through DebugService and logs progress to the debug
 * view. The view is cleared, then gets a started line, a line with the PID the server returns, and
 * a Ready line. The started and PID lines are HTML divs prefixed with the debugger's current time.
 * This code runs on the job thread, so on a ServiceException the error dialog is posted to the
 * display thread with asyncExec and the exception is logged. Lines already written stay in the
 * view.
 */
package de.lanritro.x4frontend.command.handler.debug;

import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.debug.Debugger;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.service.debug.DebugService;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.view.DebugView;

import java.util.UUID;

import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.PlatformUI;

public abstract class RunProcessAsync extends RunProcess {


	@Override
	protected void runProcessJob(RepositoryPath workflow) {
		try {
			DebugView.clear();
			String message = "<div>" + Debugger.getInstance().getCurrentTime() + " " + NLS.bind(Messages.RunProcessAction_is_started, workflow.toRepositoryPathString()) + "</div>";
			DebugView.write(message, "black");
			// If startProcess throws, the executed and Ready lines are never written.
			UUID pid = DebugService.INSTANCE.startProcess(workflow).getPid();
			message = "<div>" + Debugger.getInstance().getCurrentTime() + " " + NLS.bind(Messages.RunProcessAction_is_executed, workflow.toRepositoryPathString()) + " PID = " + pid + "</div>";
			DebugView.write(message, "black");
			message = "<div>Ready</div>";
			DebugView.write(message, "black");

		} catch (ServiceException e) {
			PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
				@Override
				public void run() {
					DialogFactory.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.ERROR, Messages.RunProcessAction_error_message);
				}
			});
			FrontEnd.getDefault().logException(e);
		}
	}
}
