package de.lanritro.x4frontend.uitests;

import static de.lanritro.x4frontend.uitests.WorkbenchTest.button;
import static de.lanritro.x4frontend.uitests.WorkbenchTest.page;
import static de.lanritro.x4frontend.uitests.WorkbenchTest.press;
import static de.lanritro.x4frontend.uitests.WorkbenchTest.ui;
import static de.lanritro.x4frontend.uitests.WorkbenchTest.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import de.lanritro.x4.server.shared.project.beans.ProjectType;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.action.repositorynavigator.openx4file.EditorHelper;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorTreeItem;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchCommandConstants;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.jupiter.api.Test;

/** The navigator's New menu on a project, entry by entry, as a user picks it. */
class NewFileUiTest {

	/**
	 * Each file type with a template: its create wizard's Finish (or, for a type named after the project, the entry
	 * itself) makes the file of the name shown on the server with the template's content and opens it in the editor
	 * the program picks (a text editor for types whose editor is not in this designer). The first wizard is
	 * cancelled at once: its name check, still pending, must leave the closed page alone.
	 */
	@Test
	void eachFileTypeOfTheNewMenuIsCreatedOnTheServerAndOpened() throws Exception {
		RepositoryNavigator navigator = ui(() -> (RepositoryNavigator) page().findView(RepositoryNavigator.ID));
		List<String> wrong = new CopyOnWriteArrayList<>();
		ILogListener log = (status, plugin) -> wrong.add("logged " + status.getMessage() + ": " + status.getException() + (status.getException() == null ? ""
				: " at " + Arrays.stream(status.getException().getStackTrace()).limit(8).map(String::valueOf).collect(Collectors.joining(" < "))));
		Platform.addLogListener(log);
		boolean cancelled = false;
		for (ProjectType projectType : List.of(ProjectType.BPM, ProjectType.LEGACY_BPM)) {
			String project = WorkbenchTest.project("new_" + projectType.name().toLowerCase(), projectType).getName();
			waitFor(() -> ui(() -> navigator.getModel().stream().anyMatch(p -> p.getProject().getName().equals(project))));
			for (String entry : ui(() -> newMenu(navigator, project, null))) {
				FileTypes type = FileTypes.getTypeByName(entry.replace("...", ""));
				// a legacy BPM project differs only in offering these two through the wizard, not under the project's name
				if (type.getDefaultTemplate().isEmpty() || projectType == ProjectType.LEGACY_BPM && type != FileTypes.PROCESSLANDSCAPE && type != FileTypes.INCLUDE) {
					continue;
				}
				List<RepositoryPath> before = paths(project);
				Object created = pick(navigator, project, entry, type, before);
				if (created instanceof Shell && !cancelled) {
					Shell first = (Shell) created;
					ui(() -> press(button(first, IDialogConstants.CANCEL_ID)));
					Thread.sleep(1000);
					cancelled = true;
					created = pick(navigator, project, entry, type, before);
				}
				String shown = null;
				if (created instanceof Shell) {
					Shell wizard = (Shell) created;
					Button finish = ui(() -> button(wizard, IDialogConstants.FINISH_ID));
					waitFor(() -> ui(finish::isEnabled));
					shown = ui(() -> WorkbenchTest.all(wizard, Text.class).stream().filter(t -> (t.getStyle() & SWT.READ_ONLY) == 0).findFirst().orElseThrow().getText());
					ui(() -> press(finish));
				}
				RepositoryPath path = shown != null ? waitFor(() -> added(project, before, type)) : (RepositoryPath) created;
				if (shown != null && !path.getFileName().equals(shown)) {
					wrong.add(type + ": created " + path.getFileName() + ", the wizard showed " + shown);
				}
				// a new process gets the wizard's description and schema declaration
				if (!(shown != null && FileTypes.getProcessTypes().contains(type))
						&& !MappingEditorUiTest.template(type).equals(new String(ProjectRepository.INSTANCE.getFileContent(path), StandardCharsets.UTF_8))) {
					wrong.add(type + ": not the template's content");
				}
				String id = type.getDefaultEditorId();
				String expected = ui(() -> PlatformUI.getWorkbench().getEditorRegistry().findEditor(id) != null ? id : EditorHelper.getDefaultEditor(path.getFileName()).getId());
				try {
					IEditorPart editor = EditorUi.waitFor(() -> {
						IEditorPart active = page().getActiveEditor();
						return active != null && active.getEditorInput().getName().endsWith(path.getFileName()) ? active : null;
					});
					if (!expected.equals(ui(() -> editor.getSite().getId()))) {
						wrong.add(type + ": opened in " + ui(() -> editor.getSite().getId()));
					}
				} catch (AssertionError e) {
					wrong.add(type + ": not opened");
				}
				ui(() -> page().closeAllEditors(false));
			}
		}
		Platform.removeLogListener(log);
		assertEquals(List.of(), wrong);
	}

	/** File > New > Other..., Designer > Process, with a file of a project selected in the navigator: the wizard makes the process beside it. */
	@Test
	void theWorkbenchsNewProcessWizardCreatesTheProcessBesideTheSelectedFile() throws Exception {
		RepositoryNavigator navigator = ui(() -> (RepositoryNavigator) page().showView(RepositoryNavigator.ID));
		String project = WorkbenchTest.newFile("new_by_file_menu", ProjectType.ESB, "notes.txt", new byte[0]).getProject().getName();
		NavigatorTreeItem item = waitFor(() -> ui(() -> navigator.getModel().stream().filter(p -> p.getProject().getName().equals(project))
				.flatMap(p -> p.getChildrenAsList().stream()).filter(f -> f.getLabel().equals("notes.txt")).findFirst().orElse(null)));
		List<RepositoryPath> before = paths(project);
		Shell wizard = WorkbenchTest.openDialog(() -> {
			page().activate(navigator);
			navigator.getViewer().setSelection(new StructuredSelection(item), true);
			try {
				PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(IWorkbenchCommandConstants.FILE_NEW, null);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		ui(() -> {
			Tree wizards = WorkbenchTest.all(wizard, Tree.class).get(0);
			TreeItem designer = Arrays.stream(wizards.getItems()).filter(i -> i.getText().equals("Designer")).findFirst().orElseThrow();
			Event expand = new Event();
			expand.item = designer;
			wizards.notifyListeners(SWT.Expand, expand);
			TreeItem process = Arrays.stream(designer.getItems()).filter(i -> i.getText().equals("Process")).findFirst().orElseThrow();
			wizards.setSelection(process);
			Event select = new Event();
			select.item = process;
			wizards.notifyListeners(SWT.Selection, select);
			return press(button(wizard, IDialogConstants.NEXT_ID));
		});
		Button finish = ui(() -> button(wizard, IDialogConstants.FINISH_ID));
		waitFor(() -> ui(finish::isEnabled));
		ui(() -> press(finish));
		RepositoryPath created = waitFor(() -> added(project, before, FileTypes.PROCESS));
		assertEquals(project + "/" + created.getFileName(), created.toString());
		ui(() -> page().closeAllEditors(false));
	}

	/** Picks the entry and gives the wizard it opens or, with none, the file it created. */
	private static Object pick(RepositoryNavigator navigator, String project, String entry, FileTypes type, List<RepositoryPath> before) throws Exception {
		List<Shell> shells = ui(() -> Arrays.asList(Display.getDefault().getShells()));
		ui(() -> newMenu(navigator, project, entry));
		return waitFor(() -> {
			Shell wizard = ui(() -> Arrays.stream(Display.getDefault().getShells())
					.filter(s -> !shells.contains(s) && s.isVisible() && s.getData() instanceof WizardDialog).findFirst().orElse(null));
			return wizard != null ? wizard : added(project, before, type);
		});
	}

	private static List<RepositoryPath> paths(String project) {
		return ProjectRepository.INSTANCE.getProjectByName(project).orElseThrow().getAllRepositoryMembershipPaths();
	}

	private static RepositoryPath added(String project, List<RepositoryPath> before, FileTypes type) {
		return paths(project).stream().filter(p -> !before.contains(p) && p.isFile()
				&& Arrays.asList(type.getExtension()).contains(p.getFileName().replaceAll(".*\\.", ""))).findFirst().orElse(null);
	}

	/** Selects the project in the navigator, shows its context menu's New submenu and picks the entry (or only lists them). */
	private static List<String> newMenu(RepositoryNavigator navigator, String project, String entry) {
		navigator.getViewer().setSelection(new StructuredSelection(navigator.getModel().stream()
				.filter(p -> p.getProject().getName().equals(project)).findFirst().orElseThrow()), true);
		Menu menu = navigator.getViewer().getControl().getMenu();
		menu.notifyListeners(SWT.Show, new Event());
		Menu sub = Arrays.stream(menu.getItems()).filter(i -> i.getText().equals("New")).findFirst().orElseThrow().getMenu();
		sub.notifyListeners(SWT.Show, new Event());
		List<String> entries = Arrays.stream(sub.getItems()).map(MenuItem::getText).filter(t -> !t.isEmpty()).collect(Collectors.toList());
		if (entry != null) {
			Arrays.stream(sub.getItems()).filter(i -> i.getText().equals(entry)).findFirst().orElseThrow().notifyListeners(SWT.Selection, new Event());
		}
		sub.notifyListeners(SWT.Hide, new Event());
		menu.notifyListeners(SWT.Hide, new Event());
		return entries;
	}
}
