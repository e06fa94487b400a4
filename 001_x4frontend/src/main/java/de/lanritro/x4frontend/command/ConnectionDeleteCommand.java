/*
 * Deletes one connection by disconnecting it; undo reconnects the same object.
 */
package de.lanritro.x4frontend.command;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.model.connection.Branch;
import de.lanritro.x4frontend.model.connection.ConnectionModel;
import de.lanritro.x4frontend.model.connection.PortConnection;

import org.eclipse.gef.commands.Command;

public class ConnectionDeleteCommand extends Command
{
  private final ConnectionModel connection;

  public ConnectionDeleteCommand(ConnectionModel conn)
  {
    // Rejected here so execute and undo can call the connection without checks.
    if(conn==null)
      throw new IllegalArgumentException();
    setLabel(Messages.ConnectionDeleteCommand_label);
    connection=conn;
  }

  public void execute()
  {
    connection.disconnect();

  }

  public void undo()
  {
    connection.reconnect();
    // For port connections other than Branch, the current priority is passed back through
    // setPriority once the connection is reconnected.
    if((connection instanceof PortConnection) && !(connection instanceof Branch))
    {
      int connPrio=((PortConnection)connection).getPriority();
      ((PortConnection)connection).setPriority(connPrio);
    }
  }

}
