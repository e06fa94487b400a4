/*
 * Toolbar drop-down for server connections. Clicking it connects to the default connection, and
 * the drop-down lists every stored connection plus an entry for managing them. When already on the
 * default connection nothing happens. When connected elsewhere, the user is asked whether to
 * switch, and only on the first button is the current connection closed before connecting.
 */
package de.lanritro.x4frontend.action;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.command.handler.connect.ConnectHandler;
import de.lanritro.x4frontend.command.handler.connect.DisconnectHandler;
import de.lanritro.x4frontend.server.ServerConnection;
import de.lanritro.x4frontend.serverconnection.ConnectionRepository;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.ui.Icons;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

public class ConnectAction extends Action
{
  
  public static String ID = "connectId";
  
  public ConnectAction()
  {
    super(Messages.RepositoryNavigator_connectToolItem_text, IAction.AS_DROP_DOWN_MENU);
    setId(ID);
    setImageDescriptor(Icons.REPOSITORY_CONNECT_LARGE.getImageDescriptor());
    setMenuCreator(createContextMenuCreator());
  }
  
  @Override
  public void run()
  {
    boolean connect = true;
    
    boolean wasConnected = ServerConnection.isConnected();
    
    // Already on the default connection, so clicking again does nothing.
    if (wasConnected && isConnectedToDefaultConnection())
    {
      connect = false;
    }
    else if (wasConnected)
    {
      // Button index 0 is the switch label; any other result keeps the current connection.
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
      
      // The repository's Optional is passed as is, so it is empty when no default connection is
      // set.
      ConnectHandler.connect(ConnectionRepository.INSTANCE.getDefaultConnection());
    }
  }
  
  private IMenuCreator createContextMenuCreator()
  {
    return new IMenuCreator()
    {
      @Override
      public void dispose()
      {
        
      }
      
      @Override
      public Menu getMenu(Control parent)
      {
        MenuManager menuManager = new MenuManager();
        connectSubMenu(menuManager);
        return menuManager.createContextMenu(parent);
      }
      
      @Override
      public Menu getMenu(Menu parent)
      {
        // Only the control-parent variant builds a menu; a request with a menu parent yields null.
        return null;
      }
    };
  }
  
  private void connectSubMenu(IMenuManager mm)
  {
    
    // Reloads the connections each time the drop-down opens, so the list matches the repository's
    // current state.
    ConnectionRepository.INSTANCE.refreshConnections();
    ConnectionRepository.INSTANCE.getConnections().forEach(c -> mm.add(new ConnectionAction(c)));
    mm.add(new Separator());
    mm.add(new ManageConectionsAction());
  }
  
  private boolean isConnectedToDefaultConnection()
  {
    // False when no default connection exists; otherwise the default is compared with the current
    // connection data using equals.
    return ConnectionRepository.INSTANCE.getDefaultConnection().map(c -> c.equals(ServerConnection.getConnectionData())).orElse(false);
  }
  
}
