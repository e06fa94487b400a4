/*
 * Ends the running debug session through the controller; without a running session the command
 * does nothing.
 */
package de.lanritro.x4frontend.command.handler.debug;

/**
 * TerminateDebug-Handler
 *
 */
public class TerminateDebug extends AbstractDebugHandler
{
  public static final String ID = "de.lanritro.x4frontend.command.Terminate";

  @Override
  protected void executeAction() {
    if (debugController.getDebugState().isRunning()) {
      debugController.terminate();
    }
  }
}
