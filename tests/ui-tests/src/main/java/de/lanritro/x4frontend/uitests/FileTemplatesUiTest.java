/*
 * Checks that the templates and data files bundled in the plug-in can be reached at runtime and
 * give usable content. One test opens every default template of FileTypes and a few other data
 * files. A parameterised test builds a new process document as the creation wizard does,
 * serialises it, parses it back with the matching parser and compares the classes of its children.
 * Another test builds and applies the encoding preference page. The last test runs the navigator's
 * new-project action for each project type and waits for the project to appear on the server.
 */
package de.lanritro.x4frontend.uitests;

import static de.lanritro.x4frontend.uitests.WorkbenchTest.openDialog;
import static de.lanritro.x4frontend.uitests.WorkbenchTest.button;
import static de.lanritro.x4frontend.uitests.WorkbenchTest.page;
import static de.lanritro.x4frontend.uitests.WorkbenchTest.press;
import static de.lanritro.x4frontend.uitests.WorkbenchTest.ui;
import static de.lanritro.x4frontend.uitests.WorkbenchTest.waitFor;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.action.repositorynavigator.CreateX4ProjectAction;
import de.lanritro.x4frontend.data.ProcessElement;
import de.lanritro.x4frontend.model.BpmParser;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.model.Parser;
import de.lanritro.x4frontend.model.ProcessLandscapeParser;
import de.lanritro.x4frontend.model.Serializer;
import de.lanritro.x4frontend.model.component.bpm.event.EndEventComponent;
import de.lanritro.x4frontend.model.component.bpm.event.StartEventComponent;
import de.lanritro.x4frontend.model.component.wrf.StartComponent;
import de.lanritro.x4frontend.model.component.wrf.StopComponent;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.preference.DefaultEncodingPreferencePage;
import de.lanritro.x4frontend.projectdescription.ProjectDefinition;
import de.lanritro.x4frontend.projectdescription.ProjectDefinitionRepository;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.util.Utils;
import de.lanritro.x4frontend.util.properties.TechnicalProcessProperty;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;
import de.lanritro.x4frontend.wizard.WizardUtils;
import de.lanritro.x4frontend.wizard.create.CreateFileHelper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.dom4j.Document;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

/** The data files of the plug-in that creating content reads, as the running designer loads them. */
class FileTemplatesUiTest {

	@Test
	void everyTemplateAndDataFileIsInThePlugIn() throws Exception {
		// Types whose default template is empty have no file to look for and are skipped.
		for (FileTypes type : FileTypes.values()) {
			if (!type.getDefaultTemplate().isEmpty()) {
				// Opening and then closing the stream proves the entry exists; the type's name
				// labels any failure.
				assertDoesNotThrow(() -> CreateFileHelper.getInputStream(type.getDefaultTemplate()).close(), type.name());
			}
		}
		assertDoesNotThrow(() -> CreateFileHelper.getInputStream(ProcessElement.templatePath + ProcessElement.bamAdapterFile).close());
		// toFileURL gives a file path for the bundle entry, and that path must be a regular file.
		assertTrue(Files.isRegularFile(Path.of(FileLocator
				.toFileURL(Platform.getBundle(FrontEnd.PLUGIN_ID).getEntry("data/changelog/release-notes.html")).getPath())));
	}

	static Stream<Arguments> processTypes() {
		// Each row gives a file type, its parser and the expected classes of the process's
		// children, in order; a process landscape expects none.
		return Stream.of(Arguments.of(FileTypes.PROCESS, new Parser(true), List.of(StartComponent.class, StopComponent.class)),
				Arguments.of(FileTypes.BPMPROCESS, new BpmParser(true), List.of(StartEventComponent.class, EndEventComponent.class)),
				Arguments.of(FileTypes.PROCESSLANDSCAPE, new ProcessLandscapeParser(true), List.of()));
	}

	/** Built the way CreateFromTemplateWizard writes a new process, read the way its editor opens it. */
	@ParameterizedTest
	@MethodSource("processTypes")
	void aNewProcessOpensWithAStartAndAnEnd(FileTypes type, Parser parser, List<Class<?>> components) {
		WorkflowProcessModel process = WorkbenchTest.ui(() -> {
			try (InputStream is = CreateFileHelper.getInputStream(type.getDefaultTemplate())) {
				// The template is read and then adapted with all preferences applied, as for a
				// freshly created file.
				Document doc = WizardUtils.adaptDocumentWithAllPreferences(Utils.readXML(is));
				WizardUtils.setProperty(doc, "a new process", TechnicalProcessProperty.PROCESSDESCRIPTION);
				Serializer.createSchemaDeclaration(null, doc.getRootElement());
				// The name is the type's base name followed by "1" and its template extension.
				String name = type.getDefaultBaseFileName() + "1" + type.getDefaultTemplateFileExtension();
				// The RepositoryFile has no project and no repository; it only gives the parser a
				// file with a name.
				RepositoryFile file = new RepositoryFile(null, new RepositoryPath(null, "templates", false, name));
				// Parsing the serialised XML again means the test covers writing the document as
				// well as reading it.
				return parser.parse(Utils.readXML(new ByteArrayInputStream(doc.asXML().getBytes(StandardCharsets.UTF_8))), file);
			}
		});

		// A list comparison, so both the classes and their order must match.
		assertEquals(components, process.getChildren().stream().map(Object::getClass).collect(Collectors.toList()));
	}

	@Test
	void theEncodingPageStartsFromTheBundledDefaults() {
		WorkbenchTest.ui(() -> {
			// A shell that is thrown away hosts the page and is disposed in finally, even if the
			// page fails.
			Shell shell = new Shell();
			try {
				DefaultEncodingPreferencePage page = new DefaultEncodingPreferencePage();
				page.createControl(shell);
				// performOk applies the page as created, so the encoding read afterwards comes
				// from the bundled defaults.
				page.performOk();
			} finally {
				shell.dispose();
			}
			return null;
		});

		assertEquals("UTF-8", FrontEnd.getDefault().getEncoding("cpy"));
	}

	/** New > project of each type of the navigator's menu (CreateX4ProjectAction and its wizard) creates it on the server. */
	@Test
	void eachProjectTypeOfTheNewMenuIsCreatedOnTheServer() throws Exception {
		RepositoryNavigator navigator = ui(() -> (RepositoryNavigator) page().findView(RepositoryNavigator.ID));
		for (ProjectDefinition definition : ProjectDefinitionRepository.INSTANCE.getProjectTypes()) {
			// The name is computed from all current project names and the type's prefix; the
			// wizard must create exactly this name, or the wait below times out.
			String name = ProjectRepository.INSTANCE.getDefaultName(
					ProjectRepository.INSTANCE.getProjects().stream().map(Project::getName).collect(Collectors.toList()), definition.getDefaultNamePrefix());

			// run opens a modal wizard, so it goes through openDialog.
			Shell dialog = openDialog(new CreateX4ProjectAction(navigator, definition)::run);
			// Finish accepts the wizard's default values.
			ui(() -> press(button(dialog, IDialogConstants.FINISH_ID)));

			// Polls until the server knows a project with the expected name.
			Project project = waitFor(() -> ProjectRepository.INSTANCE.getProjectByName(name).orElse(null));
			assertEquals(definition.getProjectType(), project.getProjectType(), name);
		}
	}
}
