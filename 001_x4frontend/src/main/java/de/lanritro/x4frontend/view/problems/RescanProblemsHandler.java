/*
 * Handles the rescan command by asking the server to rescan the current user's problems and
 * reloading them into the open problem view. If no problem view is open, the command does nothing
 * and returns null.
 */
package de.lanritro.x4frontend.view.problems;

import de.lanritro.x4.server.shared.problem.rest.beans.Problem;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.server.ServerConnection;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.service.problems.ProblemService;

import java.util.List;
import java.util.Optional;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class RescanProblemsHandler extends AbstractHandler {

	public static final String ID = "de.lanritro.x4frontend.command.rescanProblems";
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		Optional<ProblemViewer> optionalProblemView = getCurrentProblemView();
		if (optionalProblemView.isPresent()) {
			ProblemViewer problemView = optionalProblemView.get();
			// The table is emptied at once; rescan and fetch then run in that order in a
			// background job. A ServiceException from either call is logged and leaves the table
			// cleared.
			problemView.clearProblems();
			problemView.refreshRepositoryNavigator();
			new Job("Rescan the problems") {
				@Override
				protected IStatus run(IProgressMonitor monitor) {
					try {
						ProblemService.INSTANCE.rescan(ServerConnection.getUserId());
						List<Problem> problems = ProblemService.INSTANCE.getProblems(ServerConnection.getUserId());
						problemView.updateProblems(problems);
						problemView.refreshView();
					} catch (ServiceException e) {
						FrontEnd.getDefault().logException(e);
					}
					return Status.OK_STATUS;
				}
			}.schedule();
		}
		return null;
	}

	private Optional<ProblemViewer> getCurrentProblemView() {
		 return FrontEnd.getDefault().findView(ProblemViewer.ID).map(ProblemViewer.class::cast);
	}

}
