/*
 * Continues the current session without further debugging, through the debug controller's
 * resumeWithoutDebug. It uses the same job name as ResumeDebug.
 */
package de.lanritro.x4frontend.command.handler.debug;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.debug.Debugger;

import java.util.Optional;

public class ResumeWithoutDebug extends AbstractDebugHandler {
	public static final String ID = "de.lanritro.x4frontend.command.ResumeWithoutDebug";

	@Override
	protected Optional<String> getJobName() {
		return Optional.of(Messages.Debugger_debug_job_name);
	}

	/**
	 * Any DebuggerException goes up to the caller unhandled.
	 */
	@Override
	protected void executeAction() throws Debugger.DebuggerException {
		debugController.resumeWithoutDebug();
	}
}
