/*
 * Holds one shared flag saying whether any debug session rows are checked and pushes each change
 * to registered listeners; the viewer fires it and the command handlers read it in isEnabled.
 */
package de.lanritro.x4frontend.view.debug;

import java.util.HashSet;
import java.util.Set;

public class DebugSessionController 
{
  public static final DebugSessionController INSTANCE = new DebugSessionController();
  
  private boolean sessionsSelected = false;
  
  /**
   * A HashSet, so a listener added twice is notified once, in no fixed order.
   */
  private final Set<DebugSessionListener> listeners = new HashSet<>();
  
  public void addListener(DebugSessionListener listener) 
  {
    listeners.add(listener);
  }
  
  public void removeListener(DebugSessionListener listener) 
  {
    listeners.remove(listener);
  }
  
  public void fireCheckedDebugSessionsChanged( boolean sessionsSelected) 
  {
    this.sessionsSelected = sessionsSelected;
    listeners.forEach(l -> l.onCheckedDebugSessionsChanged( sessionsSelected ));
  }
  
  public boolean isSessionsSelected()
  {
    return sessionsSelected;
  }
}
