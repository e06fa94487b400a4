/*
 * Ends the client's server session. execute and handleDisconnect both reach disconnect, the second
 * by going through the command framework. disconnect first calls changesSaved, which closes every
 * editor not backed by a workspace file. Only if the user cancels none of those closes does it go
 * on. It then empties the navigator, debug and output views, clears cached project and license
 * state, closes the server connection, refreshes the status line and resets the logged-in and
 * debug-attached flags.
 */
package de.lanritro.x4frontend.command.handler.connect;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.command.handler.debug.DebugController;
import de.lanritro.x4frontend.command.sourceprovider.SessionStateProvider;
import de.lanritro.x4frontend.license.License;
import de.lanritro.x4frontend.server.ServerConnection;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.view.DebugView;
import de.lanritro.x4frontend.view.StatusLineAddListener;
import de.lanritro.x4frontend.view.output.OutputView;
import de.lanritro.x4frontend.view.output.OutputViewState;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;

import java.util.Optional;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.handlers.IHandlerService;

public class DisconnectHandler extends AbstractHandler {

  /**
   * handleDisconnect executes the command with this id, so whatever handler is bound to it runs
   * instead of calling disconnect directly.
   */
  public static final String COMMAND_ID = "de.lanritro.x4frontend.disconnect";
  
  public DisconnectHandler() {}

  @Override
  public Object execute(ExecutionEvent event) throws ExecutionException {
    // The event's parameters are not read, and null is the command's result.
    disconnect();

    return null;
  }
  
  public static void disconnect() {
    // If the user cancels closing any editor, nothing below runs and the session stays connected.
    if (changesSaved()) {    
      Optional<IViewPart> repositoryNavigatorViewpart =
          FrontEnd.getDefault().findView("de.lanritro.x4frontend.views.navigator");

      if (repositoryNavigatorViewpart.isPresent()) {
        RepositoryNavigator rn = (RepositoryNavigator) repositoryNavigatorViewpart.get();
        
        // A null input empties the navigator tree, so no items from the old repository stay
        // visible.
        rn.getViewer().setInput(null);
      }

      DebugView.clear();
      FrontEnd.getDefault().findView("de.lanritro.x4frontend.views.output").map(OutputView.class::cast)
          .ifPresent(OutputView::clearContent);
      OutputViewState.INSTANCE.clearState();
      ProjectRepository.INSTANCE.clear();
      License.getInstance().clearLicenseInformation();
      // Views and cached state are cleared before the connection is closed, and the status line
      // and session flags are updated after it.
      ServerConnection.disconnect();
      StatusLineAddListener.updateStatusLine();
      SessionStateProvider.getDefault().setLoggedIn(false);
      DebugController.INSTANCE.setAttached(false);
    }
  }

  /**
   * Call the disconnect command
   */
  public static void handleDisconnect() {
    IHandlerService handlerService = (IHandlerService) FrontEnd.getDefault().getActiveWorkbenchWindow().getService(IHandlerService.class);

    try {
      // Passing null as the trigger event runs the command without an SWT event; failures are only
      // logged, so callers such as InstallLicenseJob carry on.
      handlerService.executeCommand(COMMAND_ID, null);
    } catch (ExecutionException | NotDefinedException | NotEnabledException | NotHandledException e) {
      FrontEnd.getDefault().logException(e);
    }
  }


  /**
   * Close all editors that are not backed by a workspace file, asking the user to save changes.
   * @return false if the user cancelled closing an editor.
   */
  public static boolean changesSaved() {
    IWorkbenchPage activePage = FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage();
    for (IEditorReference editorRef : activePage.getEditorReferences()) {
      // Passing false returns null instead of creating an editor that has not been instantiated
      // yet.
      IEditorPart editor = editorRef.getEditor(false);

      // An editor not created yet (a restored tab never shown, or one whose input could not be
      // restored) has nothing to save and is closed too.
      if (editor == null || !(editor.getEditorInput() instanceof IFileEditorInput)) {
        // With save set to true, dirty editors prompt the user, and the result is false if the
        // user cancels that prompt.
        boolean closed = activePage.closeEditors(new IEditorReference[] { editorRef }, true);
        // user cancelled close of file
        if (!closed) {
          // Stops at the first cancel; editors already closed earlier in the loop stay closed.
          return false;
        }
      }
    }

    return true;
  }
}
