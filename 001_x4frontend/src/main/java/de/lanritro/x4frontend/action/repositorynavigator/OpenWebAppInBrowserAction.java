package de.lanritro.x4frontend.action.repositorynavigator;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Opens a Web App in the external Web Browser.
 * 
 *
 */
public class OpenWebAppInBrowserAction extends DesignerWebAppAction {

  public static final String NAME = Messages.OpenWebAppInBrowserAction_name;
  public static final String ID = "de.lanritro.x4frontend.action.openwebappinbrowser";

  /**
   * Constructor for Action to open a Web App in the external Web Browser.
   * 
   * @param repositoryNavigator the repository navigator part where this action is located
   */
  public OpenWebAppInBrowserAction(RepositoryNavigator repositoryNavigator) {
    super(repositoryNavigator, NAME);
    // The id lets the action be found again by this constant.
    setId(ID);
    setImageDescriptor(Icons.WEBAPP_ICON_TINY.getImageDescriptor());
  }

  @Override
  protected void handleWebAppPath(String path) {

    try {
      // The URL comes from the base class and opens in the external browser rather than inside the
      // workbench. A malformed URL string ends up in the catch block below.
      PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser().openURL(new URL(getWebAppUrl(path)));
    }
    catch(PartInitException | MalformedURLException e) {
      // The error message shows the same URL again, computed from the same path.
      MessageDialog.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.OpenWebAppInBrowserActionCannotOpen_Title,
          NLS.bind(Messages.OpenWebAppInBrowserActionCannotOpen_Message, getWebAppUrl(path)));
      FrontEnd.getDefault().logException(e);
    }
  }
}
