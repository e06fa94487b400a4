/*
 * Drives a process debug session from start to end through workbench commands, and checks both the
 * client's DebugController and the server's session list at each step. The process is created from
 * its template and opened. Debugging starts behind a confirmation dialog, then the session is
 * stepped and terminated. Each command is fired only once its handler is enabled, and each check
 * waits on the controller's callstack or state. A second test sets a breakpoint from the diagram's
 * context menu and compares the breakpoint list before a disconnect with the list after a fresh
 * login.
 */
package de.lanritro.x4frontend.uitests;

import static de.lanritro.x4frontend.uitests.WorkbenchTest.button;
import static de.lanritro.x4frontend.uitests.WorkbenchTest.press;
import static de.lanritro.x4frontend.uitests.WorkbenchTest.ui;
import static de.lanritro.x4frontend.uitests.WorkbenchTest.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import de.lanritro.x4.server.shared.debug.DebugProcessCallstack;
import de.lanritro.x4.server.shared.project.beans.ProjectType;
import de.lanritro.x4frontend.command.handler.connect.DisconnectHandler;
import de.lanritro.x4frontend.command.handler.debug.DebugController;
import de.lanritro.x4frontend.command.handler.debug.StartDebug;
import de.lanritro.x4frontend.command.handler.debug.StepOver;
import de.lanritro.x4frontend.command.handler.debug.TerminateDebug;
import de.lanritro.x4frontend.editor.processdesigner.WrfEditor;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.server.ServerConnection;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.debug.BreakpointRepository;
import de.lanritro.x4frontend.server.service.debug.DebugService;
import de.lanritro.x4frontend.serverconnection.beans.Connection;
import de.lanritro.x4frontend.serverconnection.beans.breakpoints.BreakpointUiState;
import de.lanritro.x4frontend.trybehindlicence.TryBehindLicence;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.junit.jupiter.api.Test;

/**
 * Debug Process of the Process menu on a process made from its template: the session stops at its first
 * action, Step Over goes on to the next, Terminate ends the session on the server.
 */
class DebugUiTest {

	@Test
	void debugProcessStopsAtTheFirstActionStepOverGoesOnAndTerminateEndsIt() throws Exception {
		// Both tests use the project "debugging"; the file names Debugged.wrf and Kept.wrf keep
		// their files apart.
		WorkbenchTest.project("debugging", ProjectType.ESB);
		RepositoryFile file = EditorUi.put("debugging", "Debugged.wrf", MappingEditorUiTest.template(FileTypes.PROCESS));
		WorkbenchTest.open(file);

		// the template has no validation element: the designer asks whether to debug it anyway
		Shell confirm = WorkbenchTest.openDialog(() -> MappingEditorUiTest.execute(StartDebug.ID));
		// The title check makes sure the shell caught is the debug confirmation and not some other
		// dialog.
		assertEquals("Start Debugging", ui(confirm::getText));
		ui(() -> press(button(confirm, IDialogConstants.OK_ID)));

		// stoppedAt first waits for Step Over to be enabled, which is taken as the sign that the
		// session has paused.
		assertEquals(0, stoppedAt(file), "stops at the Start action");
		// Comparing whole lists also fails if a session from an earlier test is still open on the
		// server.
		assertEquals(List.of(file.getPath().toRepositoryPathString()), serverSessions());

		execute(StepOver.ID);
		// Waits for the callstack to reach action 1 before stoppedAt runs, because Step Over being
		// enabled does not tell the old stop from the new one. An empty callstack counts as 0 and
		// keeps the poll going.
		waitFor(() -> DebugController.INSTANCE.getDebugProcessCallstack().map(DebugProcessCallstack::getActionId).orElse(0) == 1);
		assertEquals(1, stoppedAt(file), "Step Over stops at the Stop action");

		execute(TerminateDebug.ID);
		// The server's list is read only after the controller no longer reports running, so the
		// ended session has had time to go.
		waitFor(() -> !DebugController.INSTANCE.getDebugState().isRunning());
		assertEquals(List.of(), serverSessions());
		// Closes the editors without saving, so the next test starts with no editor open.
		ui(() -> WorkbenchTest.page().closeAllEditors(false));
	}

	/** A breakpoint set with the diagram's context menu is kept in the workspace: it is there at the next login, as after a restart. */
	@Test
	void aBreakpointSetInAProcessIsThereAfterLoggingInAgain() throws Exception {
		WorkbenchTest.project("debugging", ProjectType.ESB);
		RepositoryFile file = EditorUi.put("debugging", "Kept.wrf", MappingEditorUiTest.template(FileTypes.PROCESS));
		GraphicalViewer viewer = EditorUi.open(file, WrfEditor.class).getGraphicalViewer();
		ui(() -> {
			// The first child edit part of the diagram is selected so that the context menu's
			// Toggle Breakpoint has a target.
			viewer.select((EditPart) viewer.getContents().getChildren().get(0));
			EditorUi.menu(viewer.getControl(), "Toggle Breakpoint");
			return null;
		});
		// List.copyOf takes a snapshot, so the later comparison is against the state before the
		// disconnect and not against a live list.
		List<BreakpointUiState> set = List.copyOf(BreakpointRepository.INSTANCE.getBreakpoints());
		assertEquals(1, set.size());

		// The connection data is read before disconnecting, so the same server can be logged into
		// again.
		Connection connection = ServerConnection.getConnectionData();
		ui(() -> {
			DisconnectHandler.handleDisconnect();
			return null;
		});
		TryBehindLicence.loginBehindLicence(connection);
		// After the new login, the breakpoints must equal the snapshot element by element and in
		// the same order.
		assertEquals(set, BreakpointRepository.INSTANCE.getBreakpoints());
	}

	/** The action the paused session stands at, once Step Over is enabled as the menu shows it. */
	private static int stoppedAt(RepositoryFile file) throws Exception {
		waitFor(() -> enabled(StepOver.ID));
		DebugProcessCallstack callstack = DebugController.INSTANCE.getDebugProcessCallstack().orElseThrow();
		// The callstack must belong to this file's path, so a stop in some other process fails
		// here.
		assertEquals(file.getPath().toRepositoryPathString(), callstack.getProcessPath().toRepositoryPathString());
		return callstack.getActionId();
	}

	/**
	 * Waits until the command is enabled and then runs it, so it is never fired while its handler
	 * still refuses it.
	 */
	private static void execute(String commandId) throws Exception {
		waitFor(() -> enabled(commandId));
		MappingEditorUiTest.execute(commandId);
	}

	/**
	 * Reads the command's enablement from the workbench's ICommandService through ui, the same way
	 * the menu shows it.
	 */
	private static boolean enabled(String commandId) {
		return ui(() -> PlatformUI.getWorkbench().getService(ICommandService.class).getCommand(commandId).isEnabled());
	}

	private static List<String> serverSessions() throws Exception {
		// Maps each server session to its repository path string, so the result can be compared
		// against a List.of the expected paths.
		return DebugService.INSTANCE.getSessions().getSessionsInformation().stream().map(s -> s.getProcessPath().toRepositoryPathString())
				.collect(Collectors.toList());
	}
}
