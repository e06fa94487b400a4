package de.lanritro.x4frontend.uitests;

import static de.lanritro.x4frontend.uitests.WorkbenchTest.ui;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lanritro.x4.server.shared.project.beans.ProjectType;
import de.lanritro.x4frontend.command.handler.connect.ConnectHandler;
import de.lanritro.x4frontend.command.handler.connect.DisconnectHandler;
import de.lanritro.x4frontend.editor.webserviceeditor.WebserviceEditor;
import de.lanritro.x4frontend.license.License;
import de.lanritro.x4frontend.server.ServerConnection;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.server.service.project.ProjectService;
import de.lanritro.x4frontend.serverconnection.ConnectionRepository;
import de.lanritro.x4frontend.serverconnection.beans.Connection;
import de.lanritro.x4frontend.trybehindlicence.TryBehindLicence;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.jupiter.api.Test;

/** The designer's Connect, Refresh and Open web service configuration commands against the server stand-in. */
class ConnectUiTest {

	private static IHandlerService handlers() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(IHandlerService.class);
	}

	private static <T> T waitFor(Callable<T> found) throws Exception {
		for (int i = 0; i < 200; i++) {
			T result = ui(found);
			if (result != null && !Boolean.FALSE.equals(result)) {
				return result;
			}
			Thread.sleep(100);
		}
		return null;
	}

	private static Shell licenceDialog() {
		return Arrays.stream(Display.getDefault().getShells()).filter(s -> s.isVisible() && "License".equals(s.getText()))
				.findFirst().orElse(null);
	}

	private static boolean shows(Control control, String text) {
		if (control instanceof Label && text.equals(((Label) control).getText())) {
			return true;
		}
		return control instanceof org.eclipse.swt.widgets.Composite
				&& Arrays.stream(((org.eclipse.swt.widgets.Composite) control).getChildren()).anyMatch(c -> shows(c, text));
	}

	@Test
	void connectLogsInAndStopsAtTheLicenceDialogWhoseCancelDisconnects() throws Exception {
		Connection active = ServerConnection.getConnectionData();
		ConnectionRepository.INSTANCE.getDefaultConnection().orElseThrow().setPort(active.getPort());
		ui(() -> {
			DisconnectHandler.handleDisconnect();
			return null;
		});
		assertFalse(ServerConnection.isConnected());
		try {
			assertFalse(ui(() -> RegistrationsUiTest.menuItem("Search", "Find in Files...").getEnabled()), "Find in Files enabled while logged out");
			Display.getDefault().asyncExec(() -> {
				try {
					handlers().executeCommand("de.lanritro.x4frontend.connect", null);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});

			Shell dialog = waitFor(ConnectUiTest::licenceDialog);
			assertNotNull(dialog, "no licence dialog");
			assertTrue(ServerConnection.isConnected());
			assertEquals("demo", ServerConnection.getUserId());
			assertTrue(ui(() -> shows(dialog, License.getInstance().getStatusMessage())));

			Display.getDefault().syncExec(dialog::close);
			assertNotNull(waitFor(() -> !ServerConnection.isConnected()), "still connected after the dialog closed");
		} finally {
			loginAgain(active);
		}
		assertTrue(ServerConnection.isConnected());
		assertTrue(ui(() -> RegistrationsUiTest.menuItem("Search", "Find in Files...").getEnabled()), "Find in Files disabled while logged in");
	}

	/** Closes a licence dialog still open and logs in behind the licence check again. */
	private static void loginAgain(Connection active) throws Exception {
		Shell open = ui(ConnectUiTest::licenceDialog);
		if (open != null) {
			Display.getDefault().syncExec(open::close);
		}
		Job.getJobManager().join(ConnectHandler.CONNECTJOB, null);
		TryBehindLicence.loginBehindLicence(active);
	}

	/** The main toolbar's one Connect item: a click on its arrow shows the stored connections, and one of them is picked. */
	@Test
	void theToolbarsConnectDropDownListsTheStoredConnectionsAndConnectsToTheChosenOne() throws Exception {
		Connection active = ServerConnection.getConnectionData();
		Connection second = new Connection();
		second.setName("Second");
		second.setHost("localhost");
		second.setPort(active.getPort());
		second.setUsername("demo");
		second.setPassword("demo");
		second.setSavePassword(true);
		ConnectionRepository.INSTANCE.getConnections().add(second);
		ConnectionRepository.INSTANCE.serializeConnections();
		Menu[] shown = new Menu[1];
		Listener show = e -> shown[0] = e.widget instanceof Menu ? (Menu) e.widget : shown[0];
		try {
			ui(() -> {
				DisconnectHandler.handleDisconnect();
				List<ToolItem> connects = WorkbenchTest.all(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), ToolBar.class).stream()
						.flatMap(t -> Arrays.stream(t.getItems())).filter(i -> "Connect".equals(i.getToolTipText())).toList();
				assertEquals(1, connects.size());
				assertTrue((connects.get(0).getStyle() & SWT.DROP_DOWN) != 0, "Connect has no drop-down");
				Display.getDefault().addFilter(SWT.Show, show);
				Event arrow = new Event();
				arrow.detail = SWT.ARROW;
				connects.get(0).notifyListeners(SWT.Selection, arrow);
				return null;
			});
			Menu menu = waitFor(() -> shown[0]);
			assertEquals(List.of("X4 Server (Default)", "Second", "", "Manage Connections..."), ui(() -> Arrays.stream(menu.getItems()).map(MenuItem::getText).toList()));
			Display.getDefault().asyncExec(() -> {
				menu.setVisible(false);
				menu.getItem(1).notifyListeners(SWT.Selection, new Event());
			});
			assertNotNull(waitFor(ConnectUiTest::licenceDialog), "no licence dialog");
			assertEquals("Second", ServerConnection.getConnectionData().getName());
		} finally {
			Display.getDefault().syncExec(() -> Display.getDefault().removeFilter(SWT.Show, show));
			ConnectionRepository.INSTANCE.getConnections().removeIf(c -> "Second".equals(c.getName()));
			ConnectionRepository.INSTANCE.serializeConnections();
			loginAgain(active);
		}
	}

	/** F5 (the refresh command) in the navigator. */
	@Test
	void refreshInTheNavigatorShowsAProjectCreatedOnTheServerBehindTheDesignersBack() throws Exception {
		RepositoryNavigator navigator = ui(() -> (RepositoryNavigator) EditorUi.page().showView(RepositoryNavigator.ID));
		ProjectService.INSTANCE.create("BehindTheBack", ProjectType.ESB);
		ui(() -> handlers().executeCommand("org.eclipse.ui.file.refresh", null));
		assertNotNull(waitFor(() -> navigator.getModel().stream().anyMatch(p -> "BehindTheBack".equals(p.getProject().getName()))));
	}

	@Test
	void theWebserviceConfigurationOfTheZeroProjectOpensInItsEditor() throws Exception {
		assertNotNull(ProjectRepository.INSTANCE.getZeroProject(), "the server has no zero project");
		IWorkbenchPage page = ui(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage());
		ui(() -> handlers().executeCommand("de.lanritro.x4frontend.command.OpenWebserviceConfig", null));
		// an editor that cannot read its input closes itself afterwards
		Thread.sleep(500);

		IEditorPart editor = ui(() -> page.getActiveEditor());
		assertTrue(editor instanceof WebserviceEditor, String.valueOf(editor));
		assertTrue(ui(() -> Arrays.stream(page.getEditorReferences()).anyMatch(r -> r.getEditor(false) == editor)));
		assertEquals("restconfig.xml", ui(() -> editor.getEditorInput().getName()));
		ui(() -> page.closeEditor(editor, false));
	}
}
