/*
 * Base for navigator actions that act on the web app path of a WEBAPP project. run() takes the
 * first selected file, reads the project's .wad XML at the repository root and passes its path
 * attribute to handleWebAppPath, which subclasses supply. getWebAppUrl turns such a path into a
 * server URL.
 */
package de.lanritro.x4frontend.action.repositorynavigator;

import com.google.common.base.Strings;

import de.lanritro.x4.server.shared.project.beans.ProjectType;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.server.ServerConnection;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.util.Utils;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.dom4j.DocumentException;
import org.dom4j.Node;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;

public abstract class DesignerWebAppAction extends Action {

 /**
  * Set in run() before handleWebAppPath is called, so subclasses can read the chosen file there.
  */
 protected RepositoryFile selection;
 private RepositoryNavigator repositoryNavigator;

 public DesignerWebAppAction(RepositoryNavigator repositoryNavigator, String name) {
  super(name);
  this.repositoryNavigator = repositoryNavigator;
 }

 @Override
 public void run() {
  List<RepositoryFile> selected = repositoryNavigator.getSelectedFiles();
  if (selected.isEmpty()) {
   return;
  }
  // Only the first selected file counts; for projects of any type other than WEBAPP the action
  // does nothing.
  selection = selected.get(0);
  try {
   if (!selected.isEmpty() && selected.get(0).getProject().getProjectType() == ProjectType.WEBAPP) {
    // The descriptor is looked up at the repository root and named after the project, e.g. project
    // Shop gives Shop.wad.
    RepositoryPath wad =
     selection.getPath().getRoot().resolve(selection.getProject().getName() + ".wad", false);
    byte[] wadContent = ProjectRepository.INSTANCE.getFileContent(wad);
    Node webAppRoot = Utils.readXML(new ByteArrayInputStream(wadContent)).getRootElement();
    String path = webAppRoot.valueOf("@path");
    // A missing or empty path attribute leads to an error dialog instead of a call to
    // handleWebAppPath.
    if (!Strings.isNullOrEmpty(path)) {
     handleWebAppPath(path);
    } else {
     MessageDialog.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.DesignerWebAppActionNoPath_Title,
      NLS.bind(Messages.DesignerWebAppActionNoPath_Message, selection.getProject().getName()));
    }
   }
  } catch (DocumentException | ServiceException e) {
   MessageDialog.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.DesignerWebAppActionNoWad_Title,
    NLS.bind(Messages.DesignerWebAppActionNoWad_Message, selection.getProject().getName()));
   FrontEnd.getDefault().logException(e);
  }
 }

 protected abstract void handleWebAppPath(String path);

 /**
  * For example, path shop gives the active server URL followed by /X4/webapp/shop.
  */
 protected String getWebAppUrl(String path) {
  return ServerConnection.buildServerUrlForActiveConnection() + "/X4/webapp/" + path;
 }

}
