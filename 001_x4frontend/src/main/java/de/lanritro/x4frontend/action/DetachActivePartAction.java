/*
 * Registers an action labelled Detach under a fixed id; its run performs no work.
 */
package de.lanritro.x4frontend.action;

import org.eclipse.jface.action.Action;

public class DetachActivePartAction extends Action
{
  public static final String ID = "de.lanritro.x4frontend.standalone.DetachActivePartAction";

  public DetachActivePartAction()
  {
    this.setId(ID);
    this.setText("Detach");
  }
  
  @Override
  public void run()
  {
    // does nothing
  }
}
