/*
 * Command handler that starts creating a project in the repository navigator view of the active
 * workbench page. It takes the project type from the shared project definition repository.
 */
package de.lanritro.x4frontend.help.tutorials;

import de.lanritro.x4frontend.action.repositorynavigator.CreateX4ProjectAction;
import de.lanritro.x4frontend.projectdescription.ProjectDefinition;
import de.lanritro.x4frontend.projectdescription.ProjectDefinitionRepository;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;

import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

public class CreateProjectHandler extends AbstractHandler {

  @Override
  public final Object execute(ExecutionEvent event) throws ExecutionException {
    IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();

    RepositoryNavigator navigator =
        (RepositoryNavigator) page.findView("de.lanritro.x4frontend.views.navigator");
    // The order of this list decides the project type, since only the element at index 0 is used.
    List<ProjectDefinition> projects = ProjectDefinitionRepository.INSTANCE.getProjectTypes();

    // Uses the first available project type
    if (!projects.isEmpty()) {
      CreateX4ProjectAction createProject =
          new CreateX4ProjectAction(navigator, projects.get(0));
      createProject.run();
    }

    // Null is returned whether or not a project action ran.
    return null;
  }
}
