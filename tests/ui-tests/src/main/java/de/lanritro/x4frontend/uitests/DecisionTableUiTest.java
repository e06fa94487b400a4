/*
 * Tests the decision table dialog on a copy of a decision table and checks that only the copy
 * changes. The test creates a BPM project with a process and a rule file below it. It opens the
 * process to get its model's DMN definitions, adds an empty decision and clones the decision's
 * table with the cloner the designer embeds. The dialog runs through openDialog, and its return
 * code comes back through a CompletableFuture. The table is driven by synthetic SWT events: a
 * MenuDetect on an input header, a mouse click on a cell and Enter in the cell editor. After OK,
 * the copy is put into the decision and the definitions are marshalled and unmarshalled, to prove
 * the input survives the XML.
 */
package de.lanritro.x4frontend.uitests;

import static de.lanritro.x4frontend.uitests.WorkbenchTest.all;
import static de.lanritro.x4frontend.uitests.WorkbenchTest.button;
import static de.lanritro.x4frontend.uitests.WorkbenchTest.open;
import static de.lanritro.x4frontend.uitests.WorkbenchTest.openDialog;
import static de.lanritro.x4frontend.uitests.WorkbenchTest.press;
import static de.lanritro.x4frontend.uitests.WorkbenchTest.ui;
import static de.lanritro.x4frontend.uitests.WorkbenchTest.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.ProjectType;
import de.lanritro.x4.server.shared.rule.TDecision;
import de.lanritro.x4.server.shared.rule.TDecisionTable;
import de.lanritro.x4.server.shared.rule.TDefinitions;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.processdesigner.BpmEditor;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.model.parser.TDefinitionsJaxbModel;
import de.lanritro.x4frontend.model.process.BpmProcessModel;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.dialog.cases.MayCloseDialog;
import de.lanritro.x4frontend.ui.dialog.dmn.DecisionTableDialogEditor;
import de.lanritro.x4frontend.ui.dialog.dmn.DefaultDmnObjectFactory;
import de.lanritro.x4frontend.wizard.create.CreateFileHelper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.layer.cell.ILayerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

/**
 * The decision table dialog on a rule file's table, opened as a rule's edit part opens it: on a copy of the table of a
 * .rule beside a process; the table paints; a rule added from the table's context menu and an input typed into its
 * cell are in the copy after OK, and the definitions carrying it are written as XML and read back.
 */
class DecisionTableUiTest {

	/**
	 * Makes the empty decision and wraps the decision and its table into the JAXB elements the
	 * definitions hold.
	 */
	private final DefaultDmnObjectFactory factory = new DefaultDmnObjectFactory();

	@Test
	void aRuleAddedAndTypedInTheDialogIsInTheTablesCopyAndWritten() throws Exception {
		Project project = ProjectRepository.INSTANCE.createProject("Decisions", ProjectType.BPM);
		RepositoryFile process = CreateFileHelper.createFile(new RepositoryFile(project, project.getProjectRootRepositoryPath()), "Decide.bpm",
				new Path(FileTypes.BPMPROCESS.getDefaultTemplate()), Optional.empty());
		// The rule file is created with the process file as its parent; this is the single rule
		// file getDmnDefinitions is expected to find.
		CreateFileHelper.createFile(process, "decide.rule", new Path(FileTypes.RULES.getDefaultTemplate()), Optional.empty());
		BpmProcessModel model = (BpmProcessModel) ((BpmEditor) open(WorkbenchTest.listed("Decisions", process.getPath()))).getModel();

		List<TDefinitions> read = model.getDmnDefinitions();
		assertEquals(1, read.size(), "the rule file below the process");
		TDefinitions definitions = read.get(0);
		TDecision decision = factory.createEmptyDecision();
		decision.setId("action-id-1");
		// The decision is added to the definitions' DRG elements. The read-back later takes
		// element 0 as this decision, which holds only while the template's definitions bring no
		// DRG element of their own.
		definitions.getDrgElement().add(factory.createDrgElement(decision));
		// The dialog edits this deep copy, while the decision's own table stays as created, so the
		// test can show afterwards that it is untouched.
		TDecisionTable copy = deepClone((TDecisionTable) decision.getExpression().getValue());

		// open() blocks until the dialog closes, so the future completes only when OK is pressed;
		// it carries the return code out of the step that opened the dialog.
		CompletableFuture<Integer> result = new CompletableFuture<>();
		Shell dialog = openDialog(() -> result.complete(new MayCloseDialog(new DecisionTableDialogEditor(model, copy)).open()));
		NatTable table = ui(() -> all(dialog, NatTable.class).get(0));
		ui(() -> {
			// a right click on the first input's header offers "Add Row"
			ILayerCell header = table.getCellByPosition(1, 0);
			Rectangle bounds = header.getBounds();
			Event click = new Event();
			// SWT gives MenuDetect coordinates in display terms, so the header's centre, which the
			// cell bounds give in table terms, is converted with toDisplay.
			Point at = table.toDisplay(bounds.x + bounds.width / 2, bounds.y + bounds.height / 2);
			click.x = at.x;
			click.y = at.y;
			table.notifyListeners(SWT.MenuDetect, click);
			// The pop-up cannot be reached from the table, so every menu of the dialog shell is
			// searched through reflection. Null slots and disposed menus are skipped, and if
			// several menus carry Add Row, the last one found is used.
			MenuItem addRow = Arrays.stream(menus(dialog)).filter(m -> m != null && !m.isDisposed()).flatMap(m -> Arrays.stream(m.getItems()))
					.filter(i -> Messages.DecisionTableEditor_AddRow.equals(i.getText())).reduce((first, last) -> last).orElseThrow();
			addRow.notifyListeners(SWT.Selection, new Event());
			// Hides the item's menu, so no pop-up is left open over the dialog.
			addRow.getParent().setVisible(false);
			return null;
		});
		// Add Row puts the new rule into the copy at once, before any OK.
		assertEquals(1, copy.getRule().size());

		// a click on the new rule's first cell opens its text editor; the input is typed and Enter commits it
		ui(() -> {
			// The new rule is the last row, and column 1 is its first input. These bounds are
			// already in table coordinates, which is what mouse events use, so no toDisplay is
			// needed here.
			Rectangle cell = table.getCellByPosition(1, table.getRowCount() - 1).getBounds();
			// A MouseDown followed by a MouseUp with button 1 and count 1 makes a single left
			// click.
			for (int type : new int[] { SWT.MouseDown, SWT.MouseUp }) {
				Event click = new Event();
				click.x = cell.x + cell.width / 2;
				click.y = cell.y + cell.height / 2;
				click.button = 1;
				click.count = 1;
				table.notifyListeners(type, click);
			}
			return null;
		});
		// The cell editor shows up as a Text inside the table; waitFor polls until one of them is
		// visible.
		Text editor = waitFor(() -> ui(() -> all(table, Text.class).stream().filter(Text::isVisible).findFirst().orElse(null)));
		ui(() -> {
			editor.setText("> 5");
			Event enter = new Event();
			// Both keyCode and character are set to CR, so a listener that checks either one sees
			// Enter.
			enter.keyCode = SWT.CR;
			enter.character = SWT.CR;
			editor.notifyListeners(SWT.KeyDown, enter);
			// the grid's own painter, which the NatTable calls and whose failures it swallows
			GC gc = new GC(table);
			try {
				// Paints the whole client area directly, so an exception from the painter fails
				// the test instead of being swallowed. The GC is disposed in finally because it
				// holds a native resource.
				table.getLayer().getLayerPainter().paintLayer(table, gc, 0, 0, table.getClientArea(), table.getConfigRegistry());
			} finally {
				gc.dispose();
			}
			// OK is pressed in the same UI step as the typing and painting; press's result is
			// returned as this step's value.
			return press(button(dialog, IDialogConstants.OK_ID));
		});

		// get() waits for the future that the dialog's open() completes.
		assertEquals(Window.OK, result.get());
		assertEquals("> 5", copy.getRule().get(0).getInputEntry().get(0).getText());
		assertTrue(((TDecisionTable) decision.getExpression().getValue()).getRule().isEmpty(), "the rule's own table is untouched");
		// The edited copy replaces the decision's expression, wrapped by the factory, so the
		// definitions that are marshalled carry the new rule.
		decision.setExpression(factory.createDecisionTable(copy));
		// A round trip through bytes checks that the typed input survives writing and reading the
		// XML, not just the object model.
		TDefinitions written = TDefinitionsJaxbModel.INSTANCE.unmarshal(TDefinitionsJaxbModel.INSTANCE.marshalToBytes(definitions)).orElseThrow();
		TDecisionTable writtenTable = (TDecisionTable) ((TDecision) written.getDrgElement().get(0).getValue()).getExpression().getValue();
		assertEquals("> 5", writtenTable.getRule().get(0).getInputEntry().get(0).getText());
	}

	/** A deep copy by the cloner the designer embeds, as a rule's edit part makes it. */
	private static TDecisionTable deepClone(TDecisionTable table) throws Exception {
		// The Cloner class is loaded by name through the FrontEnd bundle's class loader, since it
		// is embedded in that bundle. The static standard() makes the cloner, and deepClone is
		// then called on it through reflection.
		Class<?> cloner = FrontEnd.getDefault().getBundle().loadClass("com.rits.cloning.Cloner");
		return (TDecisionTable) cloner.getMethod("deepClone", Object.class).invoke(cloner.getMethod("standard").invoke(null), table);
	}

	/** The pop-up menus of the shell (SWT lists them nowhere else). */
	private static Menu[] menus(Shell shell) throws Exception {
		// Reads the private menus field of SWT's Decorations through reflection. The field is null
		// while the shell has no menus, so an empty array is returned for the stream to work on.
		Field menus = Decorations.class.getDeclaredField("menus");
		menus.setAccessible(true);
		Menu[] all = (Menu[]) menus.get(shell);
		return all == null ? new Menu[0] : all;
	}
}
