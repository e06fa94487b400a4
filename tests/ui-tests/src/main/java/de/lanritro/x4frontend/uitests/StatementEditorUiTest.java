package de.lanritro.x4frontend.uitests;

import static de.lanritro.x4frontend.uitests.EditorUi.later;
import static de.lanritro.x4frontend.uitests.EditorUi.menu;
import static de.lanritro.x4frontend.uitests.EditorUi.open;
import static de.lanritro.x4frontend.uitests.EditorUi.page;
import static de.lanritro.x4frontend.uitests.EditorUi.press;
import static de.lanritro.x4frontend.uitests.EditorUi.put;
import static de.lanritro.x4frontend.uitests.EditorUi.read;
import static de.lanritro.x4frontend.uitests.EditorUi.shell;
import static de.lanritro.x4frontend.uitests.EditorUi.waitFor;
import static de.lanritro.x4frontend.uitests.EditorUi.widgets;
import static de.lanritro.x4frontend.uitests.WorkbenchTest.ui;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.databaseeditor.DatabaseEditor;
import de.lanritro.x4frontend.editor.databaseeditor.DatabaseMultiPageEditor;
import de.lanritro.x4frontend.editor.databaseeditor.model.database.Schema;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses.Where;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.legacy.LegacyService;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.junit.jupiter.api.Test;

/**
 * The SQL statement editor on a .stm file of the server: edited through its context menu, saved, and, when
 * X4_TEST_JDBC_URL, _USER and _PASSWORD name a database (e.g. jdbc:postgresql://localhost/x4test), connected to
 * that database through a JDBC adapter file and run.
 */
class StatementEditorUiTest {

	private static final String URL = System.getenv("X4_TEST_JDBC_URL");
	private static final String ADAPTER = "<adapter code=\"de.lanritro.integration.adapter.jdbc.DB\">"
			+ "<property name=\"JndiName\" value=\"java:/x4test\"/></adapter>";

	@Test
	void aStatementIsEditedSavedAndRunAgainstTheAdaptersDatabase() throws Exception {
		RepositoryFile stm = put("sql", "items.stm", "<statements><statement resulttag=\"item\">"
				+ "<sql>SELECT id, name FROM x4_items WHERE id = 1</sql></statement></statements>");
		DatabaseMultiPageEditor part = open(stm, DatabaseMultiPageEditor.class);
		DatabaseEditor editor = part.getDatabaseStatementEditor();
		if (URL != null) {
			createDatabase();
			ui(() -> {
				editor.loadDBStructureByUrl("xstore:/sql/db.fa");
				return null;
			});
			List<Schema> schemas = waitFor(() -> widgets(editor.getStatementViewer().getTree().getShell(), Tree.class).stream()
					.flatMap(t -> Arrays.stream(t.getItems())).map(i -> i.getData()).filter(Schema.class::isInstance)
					.map(Schema.class::cast).collect(Collectors.collectingAndThen(Collectors.toList(), l -> l.isEmpty() ? null : l)));
			assertTrue(schemas.stream().flatMap(s -> s.getTables().stream()).map(t -> t.getName()).anyMatch("x4_items"::equals));
		}

		Where where = ui(() -> (Where) editor.getFileRoot().getStatements().get(0).getSqlList().get(0).getChildren().skip(2)
				.findFirst().get());
		ui(() -> {
			editor.getStatementViewer().expandAll();
			editor.getStatementViewer().setSelection(new StructuredSelection(where), true);
			return null;
		});
		later(() -> menu(editor.getStatementViewer().getTree(), "Edit WHERE..."));
		Shell dialog = shell(Messages.WhereDialog_EditTitle);
		ui(() -> {
			widgets(dialog, Text.class).stream().filter(t -> t.getText().equals("id = 1")).findFirst().get().setText("id = 2");
			press(dialog, "OK");
			return null;
		});
		assertTrue(waitFor(editor::isDirty));
		ui(() -> page().saveEditor(part, false));

		assertFalse(ui(editor::isDirty));
		String saved = read(stm);
		assertTrue(saved.contains("WHERE id = 2"), saved);
		assumeTrue(URL != null, "X4_TEST_JDBC_URL is not set");
		assertTrue(saved.contains("adapterPath=\"xstore:/sql/db.fa\""), saved);

		later(() -> press(editor.getStatementViewer().getTree().getShell(), Messages.DatabaseEditor_ExecuteStatementButtonText));
		Shell result = shell(Messages.StatementResultDialog_Titel);
		List<List<String>> rows = ui(() -> {
			Table table = widgets(result, Table.class).get(0);
			List<List<String>> shown = Arrays.stream(table.getItems())
					.map(i -> IntStream.range(0, table.getColumnCount()).mapToObj(i::getText).collect(Collectors.toList()))
					.collect(Collectors.toList());
			press(result, "Cancel");
			return shown;
		});
		assertEquals(List.of(List.of("2", "ink")), rows);
	}

	/** The adapter file, the data source its JNDI name stands for on the server, and a table with two rows. */
	private static void createDatabase() throws Exception {
		Files.writeString(Path.of(System.getProperty("x4.server.data"), "datasources.properties"),
				"java\\:/x4test.url=" + URL + "\njava\\:/x4test.user=" + System.getenv("X4_TEST_JDBC_USER")
						+ "\njava\\:/x4test.password=" + System.getenv("X4_TEST_JDBC_PASSWORD") + "\n");
		put("sql", "db.fa", ADAPTER);
		Document request = DocumentHelper.createDocument(DocumentHelper.createElement("Data"));
		Element statement = request.getRootElement().addElement("statements").addElement("statement");
		for (String sql : List.of("drop table if exists x4_items", "create table x4_items (id integer primary key, name varchar(20))",
				"insert into x4_items values (1, 'pen'), (2, 'ink')")) {
			statement.addElement("sql").addText(sql);
		}
		request.getRootElement().add(DocumentHelper.parseText(ADAPTER).getRootElement().createCopy());
		LegacyService.INSTANCE.executeSql(request);
	}

	/** New Column... on the SELECT and New Table... on the FROM open their dialogs with an empty name and OK off. */
	@Test
	void addDialogsStartWithOkDisabledForTheEmptyName() throws Exception {
		DatabaseMultiPageEditor part = open(put("sql", "names.stm", "<statements><statement resulttag=\"item\">"
				+ "<sql>SELECT id FROM x4_items</sql></statement></statements>"), DatabaseMultiPageEditor.class);
		DatabaseEditor editor = part.getDatabaseStatementEditor();
		for (int clause = 0; clause < 2; clause++) {
			int index = clause;
			ui(() -> {
				editor.getStatementViewer().expandAll();
				editor.getStatementViewer().setSelection(new StructuredSelection(
						editor.getFileRoot().getStatements().get(0).getSqlList().get(0).getChildren().skip(index).findFirst().get()), true);
				return null;
			});
			later(() -> menu(editor.getStatementViewer().getTree(), index == 0 ? "New Column..." : "New Table..."));
			String title = index == 0 ? Messages.ColumnDialog_Title_Add : Messages.TableDialog_AddTitle;
			Shell dialog = shell(title);
			boolean okEnabled = ui(() -> {
				boolean enabled = widgets(dialog, Button.class).stream().filter(b -> b.getText().replace("&", "").equals("OK"))
						.findFirst().get().isEnabled();
				press(dialog, "Cancel");
				return enabled;
			});
			assertFalse(okEnabled, title);
		}
		assertFalse(ui(editor::isDirty));
		ui(() -> page().closeEditor(part, false));
	}
}
