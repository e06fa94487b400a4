/*
 * Ends the current server connection through DisconnectHandler when run, shown with the disconnect
 * label and the large disconnect icon.
 */
package de.lanritro.x4frontend.action;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.command.handler.connect.DisconnectHandler;
import de.lanritro.x4frontend.ui.Icons;

import org.eclipse.jface.action.Action;

public class DisconnectAction extends Action {
  
  public DisconnectAction() {
    super(Messages.RepositoryNavigator_connectToolItem_disconnect_text);
    setImageDescriptor(Icons.REPOSITORY_DISCONNECT_LARGE.getImageDescriptor());
  }

  @Override
  public void run()
  {
    DisconnectHandler.disconnect();
  }
}
