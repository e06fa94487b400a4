/*
 * Static helpers that work the designer as the tests need. Files are created and read through
 * ProjectRepository, editors are opened through the navigator's Open action, and components are
 * created from palette factories by commands on the diagram's command stack. Widgets are found by
 * walking SWT control trees. Widget work goes through ui. waitFor polls up to 300 times at 100 ms
 * apart, about 30 seconds, and treats null and false as "not yet". later posts a step with
 * asyncExec, so a modal dialog it opens does not block the caller.
 */
package de.lanritro.x4frontend.uitests;

import static de.lanritro.x4frontend.uitests.WorkbenchTest.ui;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.ProjectType;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.action.repositorynavigator.openx4file.OpenX4FileAction;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.palette.CombinedTemplateCreationEntry;
import org.eclipse.gef.palette.PaletteContainer;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.gef.tools.CreationTool;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/** Drives the designer as a user does: files on the server, the navigator's Open, menus, buttons and dialogs. */
final class EditorUi {

	private EditorUi() {
	}

	/** Creates the file on the server (and its project, if new) through the designer's ProjectRepository. */
	static RepositoryFile put(String projectName, String name, String content) throws Exception {
		// A project that does not exist yet is created with the BPM type.
		Project project = ProjectRepository.INSTANCE.getProjectByName(projectName).orElse(null);
		if (project == null) {
			project = ProjectRepository.INSTANCE.createProject(projectName, ProjectType.BPM);
		}
		RepositoryPath path = ProjectRepository.INSTANCE.createFile(new RepositoryPath(project.getRepository(), projectName, false, name),
				new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)));
		// The project is looked up again after the file is created, and it must exist; the
		// RepositoryFile uses the path the server returned.
		return new RepositoryFile(ProjectRepository.INSTANCE.getProjectByName(projectName).orElseThrow(), path);
	}

	static String read(RepositoryFile file) throws Exception {
		// Decodes the bytes as UTF-8, the same encoding put writes with.
		return new String(ProjectRepository.INSTANCE.getFileContent(file.getPath()), StandardCharsets.UTF_8);
	}

	/** Creates a component of the type through its palette entry at (300,200) in the editor's diagram and gives its edit part. */
	static EditPart createFromPalette(GraphicalViewer viewer, Class<?> type) {
		return ui(() -> {
			CreateRequest create = new CreateRequest();
			// The factory comes from the palette entry whose factory makes an object of the type.
			create.setFactory(paletteFactory(viewer.getEditDomain().getPaletteViewer().getPaletteRoot(), type));
			create.setLocation(new Point(300, 200));
			// The contents edit part's command for the request runs on the edit domain's command
			// stack, as a creation tool would run it.
			viewer.getEditDomain().getCommandStack().execute(viewer.getContents().getCommand(create));
			// The request holds the new model object once the command has run; the registry maps
			// that object to its edit part.
			return (EditPart) viewer.getEditPartRegistry().get(create.getNewObject());
		});
	}

	/** The creation factory of the palette entry (in the container or below it) that creates a component of the type. */
	private static CreationFactory paletteFactory(PaletteContainer container, Class<?> type) {
		// Searches depth first, and the first entry that matches wins.
		for (Object entry : container.getChildren()) {
			if (entry instanceof CombinedTemplateCreationEntry) {
				CreationFactory factory = (CreationFactory) ((CombinedTemplateCreationEntry) entry).getToolProperty(CreationTool.PROPERTY_CREATION_FACTORY);
				// Each entry's factory is asked for a new object so its type can be tested.
				if (type.isInstance(factory.getNewObject())) {
					return factory;
				}
			} else if (entry instanceof PaletteContainer && paletteFactory((PaletteContainer) entry, type) != null) {
				return paletteFactory((PaletteContainer) entry, type);
			}
		}
		// null when nothing in this container or below it matches.
		return null;
	}

	static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/** Opens the file with the navigator's Open action and waits until its editor is the active one (a repository input is named by its path). */
	static <T extends IEditorPart> T open(RepositoryFile file, Class<T> type) {
		ui(() -> {
			OpenX4FileAction open = new OpenX4FileAction((RepositoryNavigator) page().findView(RepositoryNavigator.ID), "Open", null);
			open.setRepositoryFile(file);
			open.run();
			return null;
		});
		return waitFor(() -> {
			IEditorPart editor = page().getActiveEditor();
			// Both the type and the input's name must match, so an editor that was active before
			// does not count as the opened one.
			return type.isInstance(editor) && editor.getEditorInput().getName().endsWith(file.getName()) ? type.cast(editor) : null;
		});
	}

	/** Polls the UI thread until the call gives something other than null or false. */
	static <T> T waitFor(Callable<T> call) {
		// 300 tries at 100 ms apart give about 30 seconds before the timeout.
		for (int i = 0; i < 300; i++) {
			T value = ui(call);
			// Boolean.FALSE.equals lets a callable that returns a boolean be waited on; any other
			// value that is not null is returned.
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		// An AssertionError fails the calling test with a timeout message.
		throw new AssertionError("timed out waiting on the UI");
	}

	/** Runs on the UI thread without waiting, for a step that opens a modal dialog. */
	static void later(Runnable step) {
		// asyncExec returns at once, while the step runs later on the display's thread.
		Display.getDefault().asyncExec(step);
	}

	static Shell shell(String title) {
		// Waits for the first visible shell whose title matches exactly.
		return waitFor(() -> Arrays.stream(Display.getDefault().getShells()).filter(s -> s.isVisible() && title.equals(s.getText()))
				.findFirst().orElse(null));
	}

	static <W extends Widget> List<W> widgets(Control root, Class<W> type) {
		List<W> found = new ArrayList<>();
		// The root itself counts, and the search goes depth first in child order.
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof Composite) {
			for (Control child : ((Composite) root).getChildren()) {
				found.addAll(widgets(child, type));
			}
		}
		return found;
	}

	static void press(Control root, String buttonText) {
		// The & mnemonic markers are removed before comparing. The first match gets a Selection
		// event, without a real click.
		widgets(root, Button.class).stream().filter(b -> b.getText().replace("&", "").equals(buttonText)).findFirst()
				.orElseThrow(() -> new AssertionError("no button " + buttonText)).notifyListeners(SWT.Selection, new Event());
	}

	/** Shows the control's context menu, as a right click does, and picks the entry. */
	static void menu(Control control, String entry) {
		Menu menu = control.getMenu();
		// Show is sent first, so menu listeners can fill in items that are built on demand before
		// the items are read.
		menu.notifyListeners(SWT.Show, new Event());
		Arrays.stream(menu.getItems()).filter(i -> i.getText().equals(entry)).findFirst()
				.orElseThrow(() -> new AssertionError("no menu entry " + entry + " in " + Arrays.stream(menu.getItems()).map(MenuItem::getText).toList()))
				.notifyListeners(SWT.Selection, new Event());
		// Hide follows the selection, as closing a menu would.
		menu.notifyListeners(SWT.Hide, new Event());
	}
}
