/*
 * Handles a workbench command by finding the file named "restconfig.xml" in the project returned
 * by getZeroProject and opening it in the editor registered as the web service configuration
 * editor. Opening goes through OpenX4FileAction, given a RepositoryFile built from that project
 * and path. When no such file exists nothing is opened, and execute returns null in both cases.
 */
package de.lanritro.x4frontend.command.handler;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.action.repositorynavigator.openx4file.OpenX4FileAction;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorRegistry;
import org.eclipse.ui.PlatformUI;

public class OpenWebserviceConfigHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		Project zeroProject = ProjectRepository.INSTANCE.getZeroProject();
		// findFirst keeps the first match in the order getAll yields, so if several files share
		// that name only one is opened.
		zeroProject.getAll().stream().filter(e -> "restconfig.xml".equals(e.getFileName())).findFirst()
				.ifPresent(path -> {
					openWebserviceConfiguration(zeroProject, path);
				});

		return null;
	}

	private void openWebserviceConfiguration(Project zeroProject, RepositoryPath path) {
		IEditorRegistry editorRegistry = PlatformUI.getWorkbench().getEditorRegistry();
		IEditorDescriptor editorDesc = editorRegistry.findEditor("de.lanritro.x4frontend.webserviceConfigEditor");
		RepositoryFile webserviceEditorInputFile = new RepositoryFile(zeroProject, path);

		OpenX4FileAction openFileAction = new OpenX4FileAction(null, "", null, editorDesc);
		openFileAction.setRepositoryFile(webserviceEditorInputFile);
		openFileAction.run();
	}
}
