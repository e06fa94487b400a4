/*
 * Steps out of the current nested process, calling the controller only while the debug state
 * reports a running session.
 */
package de.lanritro.x4frontend.command.handler.debug;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.debug.Debugger;

import java.util.Optional;

public class StepReturn extends AbstractDebugHandler {
    public static final String ID = "de.lanritro.x4frontend.command.StepReturn";


    @Override
    protected Optional<String> getJobName() {
        // Supplies the localized step-return job name, wrapped in an Optional.
        return Optional.of(Messages.Debugger_stepreturn_job_name);
    }

    @Override
    protected void executeAction() throws Debugger.DebuggerException {
        if(debugController.getDebugState().isRunning()){
            debugController.stepReturn();
        }
    }
}
