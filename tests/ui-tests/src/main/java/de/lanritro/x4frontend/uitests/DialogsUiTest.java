package de.lanritro.x4frontend.uitests;

import static de.lanritro.x4frontend.uitests.WorkbenchTest.all;
import static de.lanritro.x4frontend.uitests.WorkbenchTest.button;
import static de.lanritro.x4frontend.uitests.WorkbenchTest.open;
import static de.lanritro.x4frontend.uitests.WorkbenchTest.openDialog;
import static de.lanritro.x4frontend.uitests.WorkbenchTest.page;
import static de.lanritro.x4frontend.uitests.WorkbenchTest.press;
import static de.lanritro.x4frontend.uitests.WorkbenchTest.ui;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.ProjectType;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.FEXMLEditor;
import de.lanritro.x4frontend.editor.nativeadapter.GraphicalNadEditor;
import de.lanritro.x4frontend.editor.nativeadapter.NadMultiPageEditor;
import de.lanritro.x4frontend.editor.processdesigner.WrfEditor;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.model.component.control.condition.ConditionComponent;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.wizard.create.CreateFileHelper;

import java.nio.charset.StandardCharsets;
import java.util.Optional;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.jupiter.api.Test;

/** The native adapter editor (its design page edits the definition, saving checks the operations first), the XML editor's check on save and the condition editor dialog. */
class DialogsUiTest {

	private static final String PROJECT = "NativeAdapters";

	private static RepositoryFile nad(String name, String body) throws Exception {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<nativeAdapterDefinition name=\"Csv\" version=\"1.0\" category=\"Files\" package=\"de.example.csv\">"
				+ "<description>Reads CSV files</description>" + body + "</nativeAdapterDefinition>\n";
		return WorkbenchTest.newFile(PROJECT, ProjectType.ADAPTER, name, xml.getBytes(StandardCharsets.UTF_8));
	}

	/** Types the name into the design page's Adapter group and leaves the box, which writes it into the bean. */
	private static void rename(NadMultiPageEditor editor, String name) {
		ui(() -> {
			assertInstanceOf(GraphicalNadEditor.class, editor.getSelectedPage());
			Group adapter = all(editor.getSite().getShell(), Group.class).stream().filter(g -> g.isVisible() && "Adapter".equals(g.getText()))
					.findFirst().orElseThrow();
			Text nameBox = all(adapter, Text.class).get(0);
			nameBox.setText(name);
			nameBox.notifyListeners(SWT.FocusOut, new Event());
			assertTrue(editor.isDirty());
			return null;
		});
	}

	@Test
	void aNameChangedOnTheDesignPageIsSavedToTheServer() throws Exception {
		RepositoryFile file = nad("csv.nad", "");
		NadMultiPageEditor editor = assertInstanceOf(NadMultiPageEditor.class, open(file));
		rename(editor, "CsvReader");
		ui(() -> {
			editor.doSave(new NullProgressMonitor());
			assertFalse(editor.isDirty());
			return page().closeEditor(editor, false);
		});
		assertTrue(EditorUi.read(file).contains("name=\"CsvReader\""), EditorUi.read(file));
	}

	/** An operation whose process is not under the project's Operations folder stops the save with a dialog. */
	@Test
	void anOperationOnAMissingProcessKeepsTheFileUnsaved() throws Exception {
		RepositoryFile file = nad("missing.nad", "<operations><operation name=\"read\" process=\"Operations/read.wrf\"/></operations>");
		NadMultiPageEditor editor = assertInstanceOf(NadMultiPageEditor.class, open(file));
		rename(editor, "CsvReader");
		Shell dialog = openDialog(() -> editor.doSave(new NullProgressMonitor()));
		assertEquals("Removed processes", ui(dialog::getText));
		ui(() -> press(button(dialog, IDialogConstants.OK_ID)));
		assertTrue(ui(() -> editor.isDirty()));
		ui(() -> page().closeEditor(editor, false));
		assertFalse(EditorUi.read(file).contains("CsvReader"), EditorUi.read(file));
	}

	/** Saving an XML file checks the text it saves: made malformed in the editor it asks first (Cancel keeps the server's file), mended it saves. */
	@Test
	void anXmlFileMadeMalformedInTheEditorAsksBeforeItIsSaved() throws Exception {
		RepositoryFile file = WorkbenchTest.newFile("XmlFiles", ProjectType.BPM, "order.xml", "<order><id>1</id></order>".getBytes(StandardCharsets.UTF_8));
		FEXMLEditor editor = EditorUi.open(file, FEXMLEditor.class);
		StyledText source = ui(() -> (StyledText) editor.getEditor(1).getAdapter(Control.class));
		ui(() -> {
			source.setText("<order><id>2</order>");
			return null;
		});
		Shell question = openDialog(() -> editor.doSave(new NullProgressMonitor()));
		assertEquals(Messages.VALIDATION_ERROR, ui(question::getText));
		ui(() -> press(button(question, 1)));
		assertEquals("<order><id>1</id></order>", EditorUi.read(file));
		ui(() -> {
			source.setText("<order><id>2</id></order>");
			editor.doSave(new NullProgressMonitor());
			return page().closeEditor(editor, false);
		});
		assertEquals("<order><id>2</id></order>", EditorUi.read(file));
	}

	/** Opening a condition component in a process, as a double click does, shows the condition editor; Close closes it. */
	@Test
	void theConditionEditorOpensOnAConditionAndCloses() throws Exception {
		Project project = WorkbenchTest.project("ConditionDialogs", ProjectType.ESB);
		RepositoryFile file = CreateFileHelper.createFile(new RepositoryFile(project, project.getProjectRootRepositoryPath()),
				"Conditions" + FileTypes.PROCESS.getDefaultTemplateFileExtension(), new Path(FileTypes.PROCESS.getDefaultTemplate()), Optional.empty());
		WrfEditor editor = assertInstanceOf(WrfEditor.class, open(file));
		EditPart condition = EditorUi.createFromPalette(editor.getGraphicalViewer(), ConditionComponent.class);
		Shell dialog = openDialog(() -> condition.performRequest(new Request(RequestConstants.REQ_OPEN)));
		assertEquals(Messages.ConditionEditorDialog_name, ui(dialog::getText));
		ui(() -> press(button(dialog, IDialogConstants.OK_ID)));
		assertTrue(ui(dialog::isDisposed));
		ui(() -> page().closeEditor(editor, false));
	}

	/** The process designer's preference page keeps OK disabled while its instance limit is no number, as an empty field is. */
	@Test
	void theProcessDesignerPreferencesRefuseAnInstanceLimitThatIsNoNumber() {
		ui(() -> {
			PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null, "de.lanritro.x4frontend.preferences.processDesignerPreferencePage", null, null);
			dialog.setBlockOnOpen(false);
			dialog.open();
			try {
				IPreferencePage page = (IPreferencePage) dialog.getSelectedPage();
				Text limit = all((Composite) page.getControl(), Text.class).get(0);
				limit.setText("");
				assertFalse(button(dialog.getShell(), IDialogConstants.OK_ID).isEnabled());
				limit.setText("7");
				assertTrue(button(dialog.getShell(), IDialogConstants.OK_ID).isEnabled());
			} finally {
				dialog.close();
			}
			return null;
		});
	}
}
