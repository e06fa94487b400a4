package de.lanritro.x4frontend.trybehindlicence;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.command.sourceprovider.SessionStateProvider;
import de.lanritro.x4frontend.definition.AdapterRepository;
import de.lanritro.x4frontend.server.ServerConnection;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.template.TemplateRepository;
import de.lanritro.x4frontend.serverconnection.ConnectionRepository;
import de.lanritro.x4frontend.serverconnection.beans.Connection;
import de.lanritro.x4frontend.view.StatusLineAddListener;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;
import de.lanritro.x4frontend.view.repositorynavigator.model.factory.ProjectsNavigatorTreeItemFactory;

import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;

/**
 * Test only, for tries behind the licence check: logs in with the default connection and does what
 * ConnectJob does after a good licence check (navigator input, templates, adapters, session state).
 * The product never holds this bundle; the licence check itself stays as it is.
 */
public class TryBehindLicence implements IStartup {

	@Override
	public void earlyStartup() {
		// the UI tests log in themselves, on the port of the server stand-in they start
		if (!Boolean.getBoolean("x4.uitests")) {
			loginBehindLicence(ConnectionRepository.INSTANCE.getDefaultConnection().orElseThrow());
		}
	}

	public static void loginBehindLicence(Connection connection) {
		try {
			if (!ServerConnection.connect(connection)) {
				return;
			}
			ProjectRepository.INSTANCE.reload();
			TemplateRepository.INSTANCE.load();
			AdapterRepository.INSTANCE.reload();
			PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
				try {
					RepositoryNavigator navigator = (RepositoryNavigator) PlatformUI.getWorkbench()
							.getActiveWorkbenchWindow().getActivePage().showView(RepositoryNavigator.ID);
					navigator.getViewer().setInput(
							ProjectsNavigatorTreeItemFactory.INSTANCE.createTree(ProjectRepository.INSTANCE.getProjects()));
					navigator.getText().setEnabled(true);
					StatusLineAddListener.setColor(connection.getColor());
					SessionStateProvider.getDefault().setLoggedIn(true);
				} catch (Exception e) {
					FrontEnd.getDefault().logException(e);
				}
			});
		} catch (Exception e) {
			FrontEnd.getDefault().logException(e);
		}
	}
}
