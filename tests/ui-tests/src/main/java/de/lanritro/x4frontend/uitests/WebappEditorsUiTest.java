/*
 * Opens web-app files on the server in their editors, types or saves through each editor, and then
 * reads the stored bytes back to check what was written. Every test follows the same path: newFile
 * copies a file type's default template into the WebAppEditors project, WorkbenchTest.open opens
 * it as the navigator would, and one ui block edits, saves and closes the editor on the UI thread.
 * The assertions run only after that block ends, against content fetched fresh from
 * ProjectRepository. The editor must be closed inside the block, because its save has to finish
 * before the file is read.
 */
package de.lanritro.x4frontend.uitests;

import static de.lanritro.x4frontend.uitests.WorkbenchTest.open;
import static de.lanritro.x4frontend.uitests.WorkbenchTest.page;
import static de.lanritro.x4frontend.uitests.WorkbenchTest.ui;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lanritro.x4.server.shared.project.beans.ProjectType;
import de.lanritro.x4frontend.editor.VisualBeanEditor;
import de.lanritro.x4frontend.editor.webapp.theme.WebappThemeMultiPageEditor;
import de.lanritro.x4frontend.editor.webapp.translation.WebappTranslationEditor;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.wizard.create.CreateFileHelper;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;
import org.junit.jupiter.api.Test;

/** Web-app files from the server opened in their editors, changed, saved back and read again. */
class WebappEditorsUiTest {

	/**
	 * Shared by every test here; WorkbenchTest.project creates it as a WEBAPP project on first use
	 * and reuses it afterwards.
	 */
	private static final String PROJECT = "WebAppEditors";

	/**
	 * Calling this again for the same type gives the same file name, so each test creates the name
	 * exactly once.
	 */
	private static RepositoryFile newFile(FileTypes type) throws Exception {
		try (InputStream template = CreateFileHelper.getInputStream(type.getDefaultTemplate())) {
			// The name is the type's base name, then "1", then the template's extension; the
			// template's bytes are read completely before the stream closes.
			return WorkbenchTest.newFile(PROJECT, ProjectType.WEBAPP, type.getDefaultBaseFileName() + "1" + type.getDefaultTemplateFileExtension(),
					template.readAllBytes());
		}
	}

	/**
	 * Decodes the stored bytes as UTF-8 on every call, so repeated calls always show the server's
	 * current state.
	 */
	private static String content(RepositoryFile file) throws Exception {
		return new String(ProjectRepository.INSTANCE.getFileContent(file.getPath()), StandardCharsets.UTF_8);
	}

	/** Typed into the editor's text widget at the caret, as the keyboard does. */
	private static void type(StyledText text, int offset, String typed) {
		// Moving the caret before inserting puts the text exactly at offset, and insert marks the
		// document as changed, just as a keystroke would.
		text.setSelection(offset);
		text.insert(typed);
	}

	/** The source page of a web-app editor: a name typed into it is validated against the schema on save and written to the server. */
	@ParameterizedTest
	@EnumSource(value = FileTypes.class, names = { "WEBAPP", "WEBAPP_LIST", "WEBAPP_IMPRINT", "WEBAPP_DATA_PROTECTION", "WEBAPP_DETAIL",
			"WEBAPP_MASTERDETAIL", "WEBAPP_CALENDAR" })
	void aChangedSourceIsSavedToTheServer(FileTypes type) throws Exception {
		RepositoryFile file = newFile(type);
		IEditorPart editor = open(file);
		// Compared inside ui because editor parts may only be queried on the UI thread.
		assertEquals(type.getDefaultEditorId(), ui(() -> editor.getSite().getId()));

		ui(() -> {
			// Casting to ITextEditor assumes the page shown first is the source page.
			ITextEditor source = (ITextEditor) ((MultiPageEditorPart) editor).getSelectedPage();
			StyledText text = (StyledText) source.getAdapter(Control.class);
			// The name attribute is inserted just before the last "/>". So the template's final
			// element must be self-closing and carry no other attributes, otherwise the pattern
			// below fails: <x/> becomes <x name="shop"/>.
			type(text, text.getText().lastIndexOf("/>"), " name=\"shop\"");
			assertTrue(editor.isDirty());
			editor.doSave(new NullProgressMonitor());
			assertFalse(editor.isDirty());
			// False means the editor is closed without asking to save, since it is already clean.
			return page().closeEditor(editor, false);
		});

		// In the pattern, (?s) lets .* span line breaks, so only the tail of the file is pinned.
		// It must end with the renamed element and optional whitespace. The content is passed as
		// the failure message.
		assertTrue(content(file).matches("(?s).*<\\w+ name=\"shop\"/>\\s*"), content(file));
	}

	/** The translation editor is a text editor: a line typed into it is saved to the server as it is. */
	@Test
	void aTranslationTypedIntoItsEditorIsSavedToTheServer() throws Exception {
		RepositoryFile file = newFile(FileTypes.WEBAPP_TRANSLATION);
		WebappTranslationEditor editor = assertInstanceOf(WebappTranslationEditor.class, open(file));

		ui(() -> {
			StyledText text = (StyledText) editor.getAdapter(Control.class);
			// getCharCount is the offset just past the last character, so the line is appended at
			// the end of the template.
			type(text, text.getCharCount(), "shop=Laden\n");
			assertTrue(editor.isDirty());
			editor.doSave(new NullProgressMonitor());
			assertFalse(editor.isDirty());
			return page().closeEditor(editor, false);
		});

		// The exact expected text means the template line is kept unchanged and the typed line
		// follows it byte for byte.
		assertEquals("# key=translation\nshop=Laden\n", content(file));
	}

	/** The theme editor shows its colour and font pages; saving from the colour page writes the theme bean back. */
	@Test
	void theThemeOpensOnItsColourAndFontPagesAndSavesItsBean() throws Exception {
		RepositoryFile file = newFile(FileTypes.WEBAPP_THEME);
		WebappThemeMultiPageEditor editor = assertInstanceOf(WebappThemeMultiPageEditor.class, open(file));

		ui(() -> {
			// Only pages 0 and 1 are checked as VisualBeanEditor; the third page's kind is not
			// asserted.
			assertEquals(3, editor.getPageCount());
			assertInstanceOf(VisualBeanEditor.class, editor.getSelectedPage());
			editor.setActiveEditor(editor.getEditor(1));
			assertInstanceOf(VisualBeanEditor.class, editor.getSelectedPage());
			// The colour page is switched back to before the save, so the save starts from it.
			editor.setActiveEditor(editor.getEditor(0));
			editor.doSave(new NullProgressMonitor());
			return page().closeEditor(editor, false);
		});

		// The attribute value checked here is written when the theme bean is saved.
		assertTrue(content(file).contains("normal=\"#1e88e5\""), content(file));
		// No tab may remain anywhere, which shows the file was rewritten by the editor and not
		// left as the template.
		assertFalse(content(file).contains("\t"), "written by the editor, not the tab-indented template");
	}
}
