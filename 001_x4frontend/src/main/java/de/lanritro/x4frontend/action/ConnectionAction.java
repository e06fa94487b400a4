/*
 * Menu entry for one stored connection. run follows the same switch logic as the toolbar connect
 * action, but for this specific connection: it does nothing if already connected to it, and asks
 * before leaving another server. It then disconnects and connects to this connection.
 */
package de.lanritro.x4frontend.action;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.command.handler.connect.ConnectHandler;
import de.lanritro.x4frontend.command.handler.connect.DisconnectHandler;
import de.lanritro.x4frontend.server.ServerConnection;
import de.lanritro.x4frontend.serverconnection.beans.Connection;
import de.lanritro.x4frontend.ui.DialogFactory;

import java.util.Optional;

import org.eclipse.jface.action.Action;

public class ConnectionAction extends Action
{
  private Connection connection;
  
  public ConnectionAction(Connection connection)
  {
    this.connection = connection;
    setText(getName(connection));
  }

  @Override
  public void run()
  {
    boolean connect = true;
    
    boolean wasConnected = ServerConnection.isConnected();
    
    // The current connection data is compared with this entry's connection using equals.
    if (wasConnected && ServerConnection.getConnectionData().equals(connection))
    {
      connect = false;
    }
    else if (wasConnected)
    {
      connect = DialogFactory.openQuestionWithCustomButtonLabels(
          FrontEnd.getDefault().getActiveWorkbenchShell(),
          Messages.ChangeConnection_title,
          Messages.ChangeConnection_text,
          Messages.SwitchServerConnection,
          Messages.StayOnServer) == 0;
    }
    
    if (connect)
    {
      if (wasConnected)
      {
        DisconnectHandler.disconnect();
      }
      
      ConnectHandler.connect(Optional.of(connection));
    }
  }
  
  private String getName(Connection connection)
  {
    // Marks the default connection with a suffix, so a connection named Test is shown as Test
    // (Default).
    if (connection.isDefaultConnection())
    {
      return connection.getName() + " (Default)";
    }

    return connection.getName();
  }
  
}
