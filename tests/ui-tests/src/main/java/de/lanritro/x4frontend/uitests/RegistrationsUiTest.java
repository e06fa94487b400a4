package de.lanritro.x4frontend.uitests;

import static de.lanritro.x4frontend.uitests.EditorUi.page;
import static de.lanritro.x4frontend.uitests.WorkbenchTest.ui;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lanritro.x4.server.shared.project.beans.ProjectType;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.view.DebugView;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorTreeItem;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.core.commands.IHandler;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorRegistry;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The designer's registrations (plugin.xml) as the running workbench resolves them. */
class RegistrationsUiTest {

	private static final Pattern PROBLEM = Pattern.compile("could not create|Unable to create|ClassNotFound|NLS missing message|NoClassDefFound");
	private static final String BUNDLE = FrontEnd.PLUGIN_ID;
	/** Editor ids FileTypes names whose editors are other products' plug-ins, with no class in this tree. */
	private static final Set<String> EXTERNAL_EDITORS = Set.of("de.lanritro.designer.editor.adapter", "de.lanritro.designer.editor.domainmodel",
			"de.lanritro.designer.editor.rule", "de.lanritro.designer.editor.humantask", "de.lanritro.designer.editor.state",
			"de.lanritro.designer.webapp.configuration.editor.WebappConfigurationMultiPageEditor",
			"de.lanritro.designer.plugins.scheduler.editor.SchedulerMultiPageEditor",
			"de.lanritro.designer.plugins.profiling.editor.ProfilingMultiPageEditor",
			"de.lanritro.x4frontend.editor.webapp.components.login.LoginComponentEditor",
			"de.lanritro.x4frontend.editor.webapp.components.grid.GridComponentEditor");

	private long logMark;

	static Stream<IConfigurationElement> own(String point, String element) {
		return Arrays.stream(Platform.getExtensionRegistry().getConfigurationElementsFor(point))
				.filter(e -> BUNDLE.equals(e.getContributor().getName()) && element.equals(e.getName()));
	}

	static Path log() {
		return Path.of(Platform.getLogFileLocation().toOSString());
	}

	@BeforeEach
	void markLog() throws Exception {
		logMark = Files.exists(log()) ? Files.size(log()) : 0;
	}

	/** What went wrong in the designer's log while the test ran: classes or ids a registration names wrongly. */
	@AfterEach
	void noCreationProblemsLogged() throws Exception {
		if (!Files.exists(log())) {
			return;
		}
		String added = new String(Files.readAllBytes(log()), java.nio.charset.StandardCharsets.UTF_8).substring((int) logMark);
		List<String> problems = Arrays.stream(added.split("\n")).filter(l -> PROBLEM.matcher(l).find()).collect(Collectors.toList());
		assertTrue(problems.isEmpty(), String.join("\n", problems));
	}

	/** Whether SWT finds a browser engine (WebKitGTK) on this machine; the debug view shows its documents in one. */
	static boolean browserAvailable() {
		return ui(() -> {
			Shell shell = new Shell();
			try {
				new Browser(shell, SWT.NONE);
				return true;
			} catch (SWTError e) {
				return false;
			} finally {
				shell.dispose();
			}
		});
	}

	@Test
	void everyViewOpensFromShowView() {
		boolean browser = browserAvailable();
		own("org.eclipse.ui.views", "view").filter(v -> browser || !DebugView.class.getName().equals(v.getAttribute("class"))).forEach(v -> {
			IViewPart view = ui(() -> page().showView(v.getAttribute("id")));
			assertEquals(v.getAttribute("class"), view.getClass().getName(), v.getAttribute("id"));
		});
	}

	@Test
	void everyPreferencePageOpens() {
		String[] ids = own("org.eclipse.ui.preferencePages", "page").map(p -> p.getAttribute("id")).toArray(String[]::new);
		own("org.eclipse.ui.preferencePages", "page").forEach(p -> ui(() -> {
			PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null, p.getAttribute("id"), ids, null);
			dialog.setBlockOnOpen(false);
			dialog.open();
			try {
				IPreferencePage page = (IPreferencePage) dialog.getSelectedPage();
				assertEquals(p.getAttribute("class"), page.getClass().getName());
				assertNotNull(page.getControl(), p.getAttribute("id"));
			} finally {
				dialog.close();
			}
			return null;
		}));
	}

	/** A command is handled by a handler, its default handler or an editor action bound to it. */
	@Test
	void everyCommandIsDefinedAndHasAHandler() throws Exception {
		Set<String> handled = new HashSet<>();
		for (IConfigurationElement h : own("org.eclipse.ui.handlers", "handler").collect(Collectors.toList())) {
			assertTrue(h.createExecutableExtension("class") instanceof IHandler, h.getAttribute("class"));
			handled.add(h.getAttribute("commandId"));
		}
		for (IConfigurationElement a : own("org.eclipse.ui.editorActions", "editorContribution").flatMap(c -> Arrays.stream(c.getChildren("action")))
				.collect(Collectors.toList())) {
			assertNotNull(a.createExecutableExtension("class"), a.getAttribute("class"));
			handled.add(a.getAttribute("definitionId"));
		}
		ICommandService commands = PlatformUI.getWorkbench().getService(ICommandService.class);
		List<String> unhandled = new ArrayList<>();
		own("org.eclipse.ui.commands", "command").forEach(c -> {
			String id = c.getAttribute("id");
			assertTrue(ui(() -> commands.getCommand(id).isDefined()), id);
			if (!handled.contains(id) && c.getAttribute("defaultHandler") == null) {
				unhandled.add(id);
			}
		});
		assertEquals(List.of(), unhandled);
	}

	static List<String> menuItems(String label) {
		return ui(() -> {
			Menu bar = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getMenuBar();
			MenuItem item = Arrays.stream(bar.getItems()).filter(i -> i.getText().replace("&", "").equals(label)).findFirst().orElseThrow();
			List<String> texts = new ArrayList<>();
			collect(item.getMenu(), texts);
			return texts;
		});
	}

	private static void collect(Menu menu, List<String> texts) {
		menu.notifyListeners(SWT.Show, new Event());
		for (MenuItem i : menu.getItems()) {
			if ((i.getStyle() & SWT.SEPARATOR) == 0) {
				texts.add(i.getText().replace("&", "").replaceAll("\t.*", ""));
			}
			if (i.getMenu() != null) {
				collect(i.getMenu(), texts);
			}
		}
		menu.notifyListeners(SWT.Hide, new Event());
	}

	@Test
	void theManagementAndProcessMenusShowTheirItems() {
		assertTrue(menuItems("Management").containsAll(List.of("Connect", "Disconnect", "Manage Connections...", "Validate Project...",
				"Clean Up Project...", "Import BPMN 2.0...", "Webservice Configuration", "Custom Placeholders", "Repository Navigator",
				"Validation Results", "Cobol Copybook to XML...")), menuItems("Management").toString());
		assertTrue(menuItems("Process").containsAll(List.of("Run Process", "Debug Process", "Resume", "Resume Without Debugging", "Suspend",
				"Terminate", "Step Into", "Step Over", "Step Return")), menuItems("Process").toString());
	}

	/** The entry of the main menu (shown, as a click on it does) with that label. */
	static MenuItem menuItem(String menu, String label) {
		Menu shown = Arrays.stream(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getMenuBar().getItems())
				.filter(i -> i.getText().replace("&", "").equals(menu)).findFirst().orElseThrow().getMenu();
		shown.notifyListeners(SWT.Show, new Event());
		return Arrays.stream(shown.getItems()).filter(i -> i.getText().replace("&", "").equals(label)).findFirst().orElseThrow();
	}

	/** The project wizards of the Management menu work on the navigator's selection: disabled without one, each opens with one. */
	@Test
	void theProjectWizardsOpenOnTheNavigatorsSelection() throws Exception {
		WorkbenchTest.project("wizards", ProjectType.ESB);
		RepositoryNavigator navigator = ui(() -> (RepositoryNavigator) page().showView(RepositoryNavigator.ID));
		List<String> wizards = List.of("Clean Up Project...", "Import BPMN 2.0...", "Cobol Copybook to XML...");
		ui(() -> {
			navigator.getViewer().setSelection(StructuredSelection.EMPTY);
			return null;
		});
		for (String wizard : wizards) {
			assertFalse(ui(() -> menuItem("Management", wizard).getEnabled()), wizard);
		}
		NavigatorTreeItem project = WorkbenchTest.waitFor(() -> ui(() -> navigator.getModel().stream()
				.filter(p -> "wizards".equals(p.getProject().getName())).findFirst().orElse(null)));
		ui(() -> {
			navigator.getViewer().setSelection(new StructuredSelection(project));
			return null;
		});
		for (String wizard : wizards) {
			Shell dialog = WorkbenchTest.openDialog(() -> menuItem("Management", wizard).notifyListeners(SWT.Selection, new Event()));
			assertInstanceOf(WizardDialog.class, ui(dialog::getData), wizard);
			// closed once its page has loaded (Clean Up's list comes from a job), as a user sees it
			WorkbenchTest.waitFor(() -> ui(() -> WorkbenchTest.all(dialog, ProgressBar.class).stream().noneMatch(ProgressBar::isVisible)));
			ui(() -> ((WizardDialog) dialog.getData()).close());
		}
	}

	@Test
	void everyEditorIdAndExtensionIsRegistered() throws Exception {
		IEditorRegistry registry = PlatformUI.getWorkbench().getEditorRegistry();
		for (FileTypes type : FileTypes.values()) {
			String id = type.getDefaultEditorId();
			if (id != null && !EXTERNAL_EDITORS.contains(id)) {
				assertNotNull(registry.findEditor(id), type + " " + id);
			}
		}
		for (IConfigurationElement e : own("org.eclipse.ui.editors", "editor").collect(Collectors.toList())) {
			assertTrue(ui(() -> e.createExecutableExtension("class")) instanceof IEditorPart, e.getAttribute("class"));
			for (String ext : e.getAttribute("extensions") == null ? new String[0] : e.getAttribute("extensions").split(",")) {
				assertEquals(e.getAttribute("id"), registry.getDefaultEditor("f." + ext.trim()).getId(), ext);
			}
		}
	}

	/** Each file type with a template, created as a new file of that type and opened from the navigator, opens in its editor. */
	@Test
	void everyFileTypeOpensInItsEditorFromTheNavigator() throws Exception {
		List<String> wrong = new ArrayList<>();
		for (FileTypes type : FileTypes.values()) {
			String id = type.getDefaultEditorId();
			if (type.getDefaultTemplate().isEmpty() || id == null || EXTERNAL_EDITORS.contains(id)) {
				continue;
			}
			RepositoryFile file = EditorUi.put("types", "new_" + type.name().toLowerCase() + type.getDefaultTemplateFileExtension(),
					MappingEditorUiTest.template(type));
			String expected = Arrays.stream(Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.editors"))
					.filter(e -> id.equals(e.getAttribute("id"))).findFirst().orElseThrow().getAttribute("class");
			try {
				IEditorPart editor = EditorUi.open(file, IEditorPart.class);
				if (!expected.equals(editor.getClass().getName())) {
					wrong.add(type + ": " + editor.getClass().getName());
				}
			} catch (AssertionError e) {
				wrong.add(type + ": did not open");
			}
			ui(() -> page().closeAllEditors(false));
		}
		assertEquals(List.of(), wrong);
	}

	/** Every file type but the landscape element, which its callers filter out, maps to a project file type. */
	@Test
	void everyFileTypeButTheLandscapeElementHasAProjectFileType() {
		List<String> unmapped = new ArrayList<>();
		for (FileTypes type : FileTypes.values()) {
			try {
				type.toProjectFileType();
			} catch (IllegalArgumentException e) {
				unmapped.add(type.name());
			}
		}
		assertEquals(List.of(FileTypes.PROCESSLANDSCAPEELEMENT.name()), unmapped);
	}
}
