/*
 * Drives the Eclipse workbench from the test thread. ui runs a call on the SWT UI thread and waits
 * at most a minute, while waitFor polls any condition for about a minute. project, newFile and
 * listed create server content and wait until the repository lists it. open runs OpenX4FileJob,
 * and editorOf waits for the resulting editor while failing, and closing the dialogs, if any
 * dialog appears. The one test checks that the designer started connected, in its perspective,
 * with the navigator open.
 */
package de.lanritro.x4frontend.uitests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.ProjectType;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.job.OpenX4FileJob;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

class WorkbenchTest {

	/**
	 * Runs call on the UI thread. A call that does not end within a minute (e.g. blocked in an error
	 * dialog) fails, naming the dialogs, which are closed.
	 */
	static <T> T ui(Callable<T> call) {
		// Already on the UI thread, so the call runs at once: queuing it and waiting would block
		// the thread the call needs. Nested calls such as page() inside ui therefore run directly.
		// Errors pass through unwrapped, and checked exceptions are wrapped.
		if (Display.getCurrent() != null) {
			try {
				return call.call();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		CompletableFuture<T> result = new CompletableFuture<>();
		Display.getDefault().asyncExec(() -> {
			try {
				// Throwable is caught so that an AssertionError thrown on the UI thread also
				// reaches the waiting test thread.
				result.complete(call.call());
			} catch (Throwable e) {
				result.completeExceptionally(e);
			}
		});
		try {
			return result.get(60, TimeUnit.SECONDS);
		} catch (TimeoutException e) {
			CompletableFuture<String> dialogs = new CompletableFuture<>();
			// && closes only dialog shells, and | true keeps each one in the stream whatever close
			// returns, so every dialog is named.
			Display.getDefault().asyncExec(() -> dialogs.complete(Arrays.stream(Display.getDefault().getShells())
					.filter(s -> s.getData() instanceof Dialog && ((Dialog) s.getData()).close() | true)
					.map(s -> s.getText() + ": " + all(s, Label.class).stream().map(Label::getText).collect(Collectors.joining(" ")))
					.collect(Collectors.joining("; "))));
			// If the UI thread is still blocked, the listing never runs, and after 5 more seconds
			// the fallback text is used instead.
			throw new AssertionError("the UI call did not end; dialogs: " + dialogs.completeOnTimeout("(none: the UI thread is blocked)", 5, TimeUnit.SECONDS).join());
		} catch (ExecutionException e) {
			// Errors, assertion failures included, are rethrown unchanged so the test reports them
			// as failures and not as errors.
			if (e.getCause() instanceof Error) {
				throw (Error) e.getCause();
			}
			throw new IllegalStateException(e.getCause());
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Polls (off the UI thread) until call gives a value other than null or false. */
	static <T> T waitFor(Callable<T> call) throws Exception {
		// 600 polls at 100 ms each is about 60 s, plus the time the calls take; for example,
		// waitFor(editor::isDirty) returns TRUE once the editor is dirty.
		for (int i = 0; i < 600; i++) {
			T value = call.call();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("timed out waiting");
	}

	/** Runs open (which blocks in a dialog, at once or from a job) on the UI thread and gives the dialog's shell. */
	static Shell openDialog(Runnable open) throws Exception {
		// The shells that already exist are recorded first, so the dialog is the first new visible
		// shell whose data is a JFace Window.
		List<Shell> before = ui(() -> Arrays.asList(Display.getDefault().getShells()));
		// asyncExec rather than ui, because open blocks inside the dialog's event loop and ui
		// would wait until it timed out.
		Display.getDefault().asyncExec(open);
		return waitFor(() -> ui(() -> Arrays.stream(Display.getDefault().getShells())
				.filter(s -> !before.contains(s) && s.isVisible() && s.getData() instanceof Window).findFirst().orElse(null)));
	}

	/** The controls of the given type below parent. */
	static <T extends Control> List<T> all(Composite parent, Class<T> type) {
		// Depth-first, with each child listed before its descendants; parent itself is never
		// included.
		List<T> found = new ArrayList<>();
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Composite) {
				found.addAll(all((Composite) child, type));
			}
		}
		return found;
	}

	/** The button of a JFace dialog with the given button id (IDialogConstants). */
	static Button button(Shell dialog, int id) {
		// JFace dialogs store each button's id as its data, boxed as an Integer; if no button has
		// the id, a NoSuchElementException is thrown.
		return all(dialog, Button.class).stream().filter(b -> Integer.valueOf(id).equals(b.getData())).findFirst().orElseThrow();
	}

	/** Presses the button as a click does (gives null, to be run by ui). */
	static Void press(Button button) {
		// A bare Selection event runs the button's listeners directly, so this must already run on
		// the UI thread.
		button.notifyListeners(SWT.Selection, new Event());
		return null;
	}

	static IWorkbenchPage page() {
		return ui(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage());
	}

	/** The project of that name on the server, created with the type if there is none. */
	static Project project(String name, ProjectType type) throws Exception {
		// An existing project is reused whatever its type; the type only matters on creation.
		if (ProjectRepository.INSTANCE.getProjectByName(name).isEmpty()) {
			ProjectRepository.INSTANCE.createProject(name, type);
		}
		// Waits until the new project can be looked up by name.
		return waitFor(() -> ProjectRepository.INSTANCE.getProjectByName(name).orElse(null));
	}

	/** A file of the given content in the project, as the navigator lists it. */
	static RepositoryFile newFile(String project, ProjectType type, String name, byte[] content) throws Exception {
		RepositoryPath path = project(project, type).getProjectRootRepositoryPath().resolve(name, false);
		// createFile gives the new path, which is then awaited until the project lists it.
		return listed(project, ProjectRepository.INSTANCE.createFile(path, new ByteArrayInputStream(content)));
	}

	static RepositoryFile listed(String project, RepositoryPath path) throws Exception {
		// The project is looked up again on every poll, and null is returned until the path is
		// found in it.
		return waitFor(() -> ProjectRepository.INSTANCE.getProjectByName(project)
				.flatMap(p -> p.findRepositoryPath(path).map(found -> new RepositoryFile(p, found))).orElse(null));
	}

	/** The titles and texts of the dialogs open now ("" when none is). */
	static String dialogs() {
		// Only visible shells are counted; editorOf relies on an empty string meaning that no
		// dialog is open.
		return ui(() -> Arrays.stream(Display.getDefault().getShells()).filter(s -> s.isVisible() && s.getData() instanceof Dialog)
				.map(s -> s.getText() + ": " + all(s, Label.class).stream().map(Label::getText).collect(Collectors.joining(" ")))
				.collect(Collectors.joining("; ")));
	}

	/** The editor that shows the file once it is open; fails if a dialog came up instead or beside it. */
	static IEditorPart editorOf(String fileName) throws Exception {
		Callable<IEditorPart> shown = () -> ui(() -> {
			IEditorPart active = page().getActiveEditor();
			return active != null && fileName.equals(active.getEditorInput().getName()) ? active : null;
		});
		// Stops as soon as the editor is active or any dialog is visible, whichever comes first.
		waitFor(() -> shown.call() != null || !dialogs().isEmpty());
		// The dialog texts are taken before the dialogs are closed, so the failure message can
		// still name them.
		String dialogs = dialogs();
		ui(() -> Arrays.stream(Display.getDefault().getShells()).filter(s -> s.isVisible() && s.getData() instanceof Dialog)
				.allMatch(s -> ((Dialog) s.getData()).close()));
		// A dialog shown beside a working editor still fails the test.
		assertEquals("", dialogs, "dialogs opening " + fileName);
		// Waits again, so the result is always the editor and never a dialog.
		return waitFor(shown);
	}

	/** Opens the file the way the navigator does (OpenX4FileJob) and gives the editor that shows it. */
	static IEditorPart open(RepositoryFile file) throws Exception {
		IWorkbenchPage page = page();
		OpenX4FileJob job = new OpenX4FileJob(file, page);
		// join blocks until the job ends; a non-OK result fails with the job's message before any
		// editor is looked for.
		job.schedule();
		job.join();
		assertTrue(job.getResult().isOK(), job.getResult().getMessage());
		return editorOf(file.getName());
	}

	@Test
	void designerOpensInItsPerspectiveLoggedInWithTheNavigator() {
		assertTrue(FrontEnd.getDefault().isConnected());
		IWorkbenchPage page = ui(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage());
		// Both the perspective id and the view lookup go through ui, as workbench parts require.
		assertEquals("de.lanritro.x4frontend.perspective", ui(() -> page.getPerspective().getId()));
		assertNotNull(ui(() -> page.findView(RepositoryNavigator.ID)));
	}
}
