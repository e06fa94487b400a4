/*
 * Callback for changes in whether any debug sessions are checked.
 */
package de.lanritro.x4frontend.view.debug;

public interface DebugSessionListener 
{
  void onCheckedDebugSessionsChanged(boolean sessionsSelected);
}
