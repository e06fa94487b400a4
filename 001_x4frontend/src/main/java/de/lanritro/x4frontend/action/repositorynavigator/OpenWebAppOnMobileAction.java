package de.lanritro.x4frontend.action.repositorynavigator;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.server.ServerConnection;
import de.lanritro.x4frontend.serverconnection.beans.Connection;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;

/**
 * Opens a Web App on a mobile device via a QR-code.
 * 
 *
 */
public class OpenWebAppOnMobileAction extends DesignerWebAppAction {

  public static final String NAME = Messages.OpenWebAppOnMobileAction_name;
  public static final String ID = "de.lanritro.x4frontend.action.openwebapponmobile";
  
  private Connection activeConnection;
  
  /**
   * Constructor for Action to open a Web App on a mobile device via a QR-code.
   * 
   * @param repositoryNavigator the repository navigator part where this action is located
   */
  public OpenWebAppOnMobileAction(RepositoryNavigator repositoryNavigator) {
    super(repositoryNavigator, NAME);
    setId(ID);
    setImageDescriptor(Icons.WEBAPP_OPEN_ON_MOBILE_TINY.getImageDescriptor());
    // The connection is captured once, when the action is built. Connection changes made later are
    // not seen by this action.
    activeConnection = ServerConnection.getConnectionData();
  }

  @Override
  protected void handleWebAppPath(String path) {
    // The URL starts at the port separator and has no scheme or host; the connection is passed to
    // the dialog alongside it. Example: port 8080 and path "app" give ":8080/X4/webapp/app".
    String url = ":" + activeConnection.getPort() + "/X4/webapp/" + path;
    OpenWebAppOnMobileDialog webAppOnMobileDialog = new OpenWebAppOnMobileDialog(FrontEnd.getDefault().getActiveWorkbenchShell(), activeConnection, url);
    webAppOnMobileDialog.open();
  }
}
