/*
 * Command handler that starts the create-from-template action for folders. It finds the repository
 * navigator view on the active workbench page by its view ID, builds the action for that view with
 * the folder file type and an empty Optional, then runs the action straight away.
 */
package de.lanritro.x4frontend.help.tutorials;

import de.lanritro.x4frontend.action.repositorynavigator.CreateFromTemplateAction;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;

import java.util.Optional;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

public class CreateFromTemplateHandler extends AbstractHandler {

  @Override
  public final Object execute(ExecutionEvent event) throws ExecutionException {
    IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();

    RepositoryNavigator navigator =
        (RepositoryNavigator) page.findView("de.lanritro.x4frontend.views.navigator");

    CreateFromTemplateAction createFromTemplate =
        new CreateFromTemplateAction(navigator, FileTypes.FOLDER, Optional.empty());

    createFromTemplate.run();
    // The command produces no result value, so execute returns null once the action has run.
    return null;
  }
}
