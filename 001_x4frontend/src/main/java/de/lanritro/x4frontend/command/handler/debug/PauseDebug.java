/*
 * Asks the debug controller to pause, then writes the debugger's paused message to the debug view
 * in orange.
 */
package de.lanritro.x4frontend.command.handler.debug;

import de.lanritro.x4frontend.debug.Debugger;
import de.lanritro.x4frontend.view.DebugView;

public class PauseDebug extends AbstractDebugHandler {
	public static final String ID = "de.lanritro.x4frontend.command.Suspend";

	@Override
	protected void executeAction() {
		debugController.pause();
		// Runs after pause() returns. If pause() throws, no message is written.
		DebugView.write(Debugger.getInstance().getDebugPausedMessage(), "orange");
	}
}
