/*
 * Builds a NatTable grid over a decision table and edits that table in place. A body data layer
 * reads and writes rule entries through RuleDataProvider, selection and viewport layers sit above
 * it, and custom column header and corner layers show the clause details and the hit policy.
 * DecisionTableController makes all structural changes; each context menu action runs one change,
 * then clears the selection and refreshes the header layer and the table so the new shape is
 * shown. Per-column body labels choose colours, editors and a validator.
 */
package de.lanritro.x4frontend.ui.dialog.dmn;

import static de.lanritro.x4frontend.ui.dialog.dmn.DefaultDmnObjectFactory.TYPE_ATTRIBUTE;

import de.lanritro.x4.server.shared.rule.TDecisionRule;
import de.lanritro.x4.server.shared.rule.TDecisionTable;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.model.process.BpmProcessModel;
import de.lanritro.x4frontend.ui.dialog.cases.MayCloseDialog;
import de.lanritro.x4frontend.ui.dialog.dmn.DecisionTableController.InsertPositionType;

import java.util.Optional;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.config.AbstractUiBindingConfiguration;
import org.eclipse.nebula.widgets.nattable.config.DefaultNatTableStyleConfiguration;
import org.eclipse.nebula.widgets.nattable.data.IDataProvider;
import org.eclipse.nebula.widgets.nattable.edit.action.MouseEditAction;
import org.eclipse.nebula.widgets.nattable.grid.GridRegion;
import org.eclipse.nebula.widgets.nattable.grid.data.DefaultRowHeaderDataProvider;
import org.eclipse.nebula.widgets.nattable.grid.layer.DefaultRowHeaderDataLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.GridLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.RowHeaderLayer;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;
import org.eclipse.nebula.widgets.nattable.layer.LabelStack;
import org.eclipse.nebula.widgets.nattable.selection.SelectionLayer;
import org.eclipse.nebula.widgets.nattable.ui.binding.UiBindingRegistry;
import org.eclipse.nebula.widgets.nattable.ui.matcher.MouseEventMatcher;
import org.eclipse.nebula.widgets.nattable.viewport.ViewportLayer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Dialog content editing a rule's decision table: one row per rule, the input columns, the output
 * columns and an annotation column. The header rows hold each column's label, source type, data
 * type and source expression, the corner the hit policy. The context menu adds, removes and moves
 * rows and columns. Edits go straight into the given table.
 */
public class DecisionTableDialogEditor implements MayCloseDialog.DialogContent {

	private final BpmProcessModel processModel;
	private final TDecisionTable decisionTable;
	/**
	 * The controller gets the same table object, so its structural changes and the data provider's
	 * cell edits act on one shared model.
	 */
	private final DecisionTableController controller;

	/**
	 * Set in createUi; the menu handlers use these fields only after the UI exists.
	 */
	private NatTable natTable;
	private SelectionLayer selectionLayer;
	private DecisionNatTableColumnHeaderLayer columnHeaderLayer;

	public DecisionTableDialogEditor(BpmProcessModel processModel, TDecisionTable decisionTable) {
		this.processModel = processModel;
		this.decisionTable = decisionTable;
		this.controller = new DecisionTableController(decisionTable);
	}

	@Override
	public String getTitle() {
		return Messages.DecisionTableEditor_Title;
	}

	@Override
	public Optional<String> mayCloseDialog() {
		// Closing is always allowed; no check is made on the table's content.
		return Optional.empty();
	}

	@Override
	public void createUi(Composite container, MayCloseDialog dialog) {
		IDataProvider bodyDataProvider = new RuleDataProvider();
		DataLayer bodyDataLayer = new DataLayer(bodyDataProvider);
		// Labels are computed per cell when NatTable asks for them, so a column whose source type
		// changes gets the other editor without rebuilding any layer.
		bodyDataLayer.setConfigLabelAccumulator(this::accumulateBodyLabels);
		selectionLayer = new SelectionLayer(bodyDataLayer);
		ViewportLayer viewportLayer = new ViewportLayer(selectionLayer);

		columnHeaderLayer = new DecisionNatTableColumnHeaderLayer(processModel, decisionTable, viewportLayer, selectionLayer);
		RowHeaderLayer rowHeaderLayer = new RowHeaderLayer(
				new DefaultRowHeaderDataLayer(new DefaultRowHeaderDataProvider(bodyDataProvider)), viewportLayer, selectionLayer);
		DecisionNatTableCornerLayer cornerLayer = new DecisionNatTableCornerLayer(decisionTable, rowHeaderLayer, columnHeaderLayer);

		// The false argument turns off automatic configuration, so the configurations added below
		// are in place before configure() runs.
		natTable = new NatTable(container, new GridLayer(viewportLayer, columnHeaderLayer, rowHeaderLayer, cornerLayer), false);
		natTable.addConfiguration(new DefaultNatTableStyleConfiguration());
		natTable.addConfiguration(new DecisionNatTableRegistryConfiguration(processModel));
		natTable.addConfiguration(new AbstractUiBindingConfiguration() {
			@Override
			public void configureUiBindings(UiBindingRegistry uiBindingRegistry) {
				// header cells and the hit policy in the corner are edited by double click
				uiBindingRegistry.registerDoubleClickBinding(
						new MouseEventMatcher(SWT.NONE, GridRegion.COLUMN_HEADER, MouseEventMatcher.LEFT_BUTTON), new MouseEditAction());
				uiBindingRegistry.registerDoubleClickBinding(
						new MouseEventMatcher(SWT.NONE, GridRegion.CORNER, MouseEventMatcher.LEFT_BUTTON), new MouseEditAction());
			}
		});
		// Must come after every addConfiguration call, because configurations added afterwards
		// would not be applied.
		natTable.configure();
		natTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Menu detect events carry display coordinates, so they are converted to table coordinates
		// before the hit test.
		natTable.addListener(SWT.MenuDetect, event -> showContextMenu(natTable.toControl(event.x, event.y)));
	}

	/**
	 * Body cells get their row colour and an editor: a combo of the case states for "Case State"
	 * columns, text with content assist otherwise. Input and output entries must not be empty.
	 */
	private void accumulateBodyLabels(LabelStack labels, int column, int row) {
		// Rows 0, 2 and 4 get the ODD colour label and rows 1 and 3 the EVEN one.
		boolean odd = row % 2 == 0;
		if (controller.isInputColumn(column)) {
			labels.addLabel(odd ? DecisionNatTableRegistryConfiguration.INPUT_ROW_ODD : DecisionNatTableRegistryConfiguration.INPUT_ROW_EVEN);
		} else if (controller.isOutputColumn(column)) {
			labels.addLabel(odd ? DecisionNatTableRegistryConfiguration.OUTPUT_ROW_ODD : DecisionNatTableRegistryConfiguration.OUTPUT_ROW_EVEN);
		}
		// The annotation column is checked first because getColumnSourceType covers only input and
		// output columns.
		if (controller.isAnnotationColumn(column)) {
			labels.addLabel(DecisionNatTableRegistryConfiguration.BODY_TEXT_EDITOR);
		} else if ("Case State".equals(getColumnSourceType(column))) {
			labels.addLabel(DecisionNatTableRegistryConfiguration.BODY_CASE_STATE_COMBOBOX_EDITOR);
		} else {
			// Every column other than the annotation and case-state columns also gets the S-FEEL
			// validator label on top of the text editor.
			labels.addLabel(DecisionNatTableRegistryConfiguration.BODY_TEXT_EDITOR);
			labels.addLabel(DecisionNatTableRegistryConfiguration.S_FEEL_VALIDATOR);
		}
	}

	private String getColumnSourceType(int column) {
		// Columns run inputs first, then outputs: with 3 inputs, column 4 reads output 1's type.
		// An input keeps its type on its input expression, an output on the clause itself.
		int inputCount = decisionTable.getInput().size();
		if (column < inputCount) {
			return decisionTable.getInput().get(column).getInputExpression().getOtherAttributes().get(TYPE_ATTRIBUTE);
		}
		return decisionTable.getOutput().get(column - inputCount).getOtherAttributes().get(TYPE_ATTRIBUTE);
	}

	private void showContextMenu(Point point) {
		LabelStack regions = natTable.getRegionLabelsByXY(point.x, point.y);
		// A right click outside every grid region shows no menu.
		if (regions == null) {
			return;
		}
		int columnPosition = natTable.getColumnPositionByX(point.x);
		int rowPosition = natTable.getRowPositionByY(point.y);
		// A body click gives both a rule and a column, a row header click only a rule, a column
		// header click only a column, and the corner neither.
		boolean onRule = regions.hasLabel(GridRegion.BODY) || regions.hasLabel(GridRegion.ROW_HEADER);
		boolean onColumn = regions.hasLabel(GridRegion.BODY) || regions.hasLabel(GridRegion.COLUMN_HEADER);
		int row = onRule ? natTable.getRowIndexByPosition(rowPosition) : -1;
		int column = onColumn ? natTable.getColumnIndexByPosition(columnPosition) : -1;

		Menu menu = new Menu(natTable);
		if (row >= 0) {
			Menu addRow = addSubMenu(menu, Messages.DecisionTableEditor_AddRow);
			addItem(addRow, Messages.DecisionTableEditor_AddBefore, () -> controller.addRow(row, InsertPositionType.BEFORE));
			addItem(addRow, Messages.DecisionTableEditor_AddAfter, () -> controller.addRow(row, InsertPositionType.AFTER));
			addItem(menu, Messages.DecisionTableEditor_RemoveRow, () -> controller.removeRow(row)).setEnabled(true);
			// Move up is disabled on the first rule and move down on the last, so moveRow only
			// gets target indexes from 0 to getRowCount() - 1.
			addItem(menu, Messages.DecisionTableEditor_MoveUp, () -> controller.moveRow(row, row - 1)).setEnabled(row > 0);
			addItem(menu, Messages.DecisionTableEditor_MoveDown, () -> controller.moveRow(row, row + 1))
					.setEnabled(row < controller.getRowCount() - 1);
		} else {
			// Without a clicked rule, the new rule is inserted before index getRowCount(), which
			// appends it after the last rule.
			addItem(menu, Messages.DecisionTableEditor_AddRow, () -> controller.addRow(controller.getRowCount(), InsertPositionType.BEFORE));
		}
		if (column >= 0) {
			new MenuItem(menu, SWT.SEPARATOR);
			Menu addInput = addSubMenu(menu, Messages.DecisionTableEditor_AddInputColumn);
			addItem(addInput, Messages.DecisionTableEditor_AddBefore, () -> addInputColumn(column, InsertPositionType.BEFORE));
			addItem(addInput, Messages.DecisionTableEditor_AddAfter, () -> addInputColumn(column, InsertPositionType.AFTER));
			Menu addOutput = addSubMenu(menu, Messages.DecisionTableEditor_AddOutputColumn);
			addItem(addOutput, Messages.DecisionTableEditor_AddBefore, () -> addOutputColumn(column, InsertPositionType.BEFORE));
			addItem(addOutput, Messages.DecisionTableEditor_AddAfter, () -> addOutputColumn(column, InsertPositionType.AFTER));
			addItem(menu, Messages.DecisionTableEditor_RemoveColumn, () -> removeColumn(column))
					.setEnabled(!controller.isAnnotationColumn(column));
			// A move is enabled only when the neighbour is the same kind of column, so inputs stay
			// before outputs and the annotation never moves; with 2 inputs, column 1 cannot move
			// right into output column 2.
			addItem(menu, Messages.DecisionTableEditor_MoveLeft, () -> controller.moveColumn(column, column - 1))
					.setEnabled(isMovableWithinGroup(column, column - 1));
			addItem(menu, Messages.DecisionTableEditor_MoveRight, () -> controller.moveColumn(column, column + 1))
					.setEnabled(isMovableWithinGroup(column, column + 1));
		}
		new MenuItem(menu, SWT.SEPARATOR);
		MenuItem clearSelection = new MenuItem(menu, SWT.PUSH);
		clearSelection.setText(Messages.DecisionTableEditor_ClearSelection);
		// Clearing the selection leaves the table's structure unchanged, so it skips addItem and
		// its refresh.
		clearSelection.addListener(SWT.Selection, e -> selectionLayer.clear());

		menu.setLocation(natTable.toDisplay(point));
		menu.setVisible(true);
	}

	/**
	 * An input column is added beside the clicked input column, else after the last input.
	 */
	private void addInputColumn(int column, InsertPositionType position) {
		if (controller.isInputColumn(column)) {
			controller.addColumn(column, position);
		} else {
			// Inserting after index inputs - 1 puts the new input after the last input; with 2
			// inputs that is after column 1.
			controller.addColumn(decisionTable.getInput().size() - 1, InsertPositionType.AFTER);
		}
	}

	/**
	 * An output column is added beside the clicked output column, before the first output when an
	 * input was clicked, after the last output when the annotation was clicked.
	 */
	private void addOutputColumn(int column, InsertPositionType position) {
		if (controller.isOutputColumn(column)) {
			controller.addColumn(column, position);
		} else if (controller.isInputColumn(column)) {
			// Index getInput().size() is the first output, so BEFORE puts the new output at the
			// head of the outputs.
			controller.addColumn(decisionTable.getInput().size(), InsertPositionType.BEFORE);
		} else {
			// The annotation is the last column, so getColumnCount() - 2 is the last output: 2
			// inputs, 1 output and the annotation make 4 columns, and the new output goes after
			// column 2.
			controller.addColumn(controller.getColumnCount() - 2, InsertPositionType.AFTER);
		}
	}

	/**
	 * A table keeps at least one input and one output column.
	 */
	private void removeColumn(int column) {
		// Any column that is not an input counts as an output here; the annotation never gets here
		// because its remove item is disabled.
		boolean lastOfItsKind = controller.isInputColumn(column) ? decisionTable.getInput().size() == 1
				: decisionTable.getOutput().size() == 1;
		if (lastOfItsKind) {
			MessageDialog.openError(natTable.getShell(), Messages.DecisionTableEditor_Error,
					"A decision table needs at least one input and one output column.");
		} else {
			controller.removeColumn(column);
		}
	}

	private boolean isMovableWithinGroup(int column, int newColumn) {
		return (controller.isInputColumn(column) && controller.isInputColumn(newColumn))
				|| (controller.isOutputColumn(column) && controller.isOutputColumn(newColumn));
	}

	private Menu addSubMenu(Menu menu, String text) {
		MenuItem item = new MenuItem(menu, SWT.CASCADE);
		item.setText(text);
		Menu subMenu = new Menu(item);
		item.setMenu(subMenu);
		return subMenu;
	}

	/**
	 * A menu item that changes the table structure and then refreshes the table.
	 */
	private MenuItem addItem(Menu menu, String text, Runnable change) {
		MenuItem item = new MenuItem(menu, SWT.PUSH);
		item.setText(text);
		// The structure changes first, then the selection is cleared because its positions may no
		// longer fit the new shape, then the header layer is rebuilt before the table repaints, so
		// headers and body agree on the column count.
		item.addListener(SWT.Selection, e -> {
			change.run();
			selectionLayer.clear();
			columnHeaderLayer.refresh();
			natTable.refresh();
		});
		// Returned so that callers can set whether the item is enabled.
		return item;
	}

	/**
	 * The rules' entries: input entries, then output entries, then the rule's annotation (its
	 * description).
	 */
	private class RuleDataProvider implements IDataProvider {

		@Override
		public Object getDataValue(int columnIndex, int rowIndex) {
			// The row index is the rule index. Input columns map straight to input entries, and
			// output columns are shifted by the input count: with 2 inputs, column 3 is output
			// entry 1.
			TDecisionRule rule = decisionTable.getRule().get(rowIndex);
			int inputCount = decisionTable.getInput().size();
			if (controller.isInputColumn(columnIndex)) {
				return rule.getInputEntry().get(columnIndex).getText();
			}
			if (controller.isOutputColumn(columnIndex)) {
				return rule.getOutputEntry().get(columnIndex - inputCount).getText();
			}
			// Any other column is the annotation, which shows the rule's description.
			return rule.getDescription();
		}

		@Override
		public void setDataValue(int columnIndex, int rowIndex, Object newValue) {
			TDecisionRule rule = decisionTable.getRule().get(rowIndex);
			int inputCount = decisionTable.getInput().size();
			// A null value from an editor is stored as an empty string, so this path never writes
			// null text into an entry.
			String value = newValue == null ? "" : newValue.toString();
			if (controller.isInputColumn(columnIndex)) {
				rule.getInputEntry().get(columnIndex).setText(value);
			} else if (controller.isOutputColumn(columnIndex)) {
				rule.getOutputEntry().get(columnIndex - inputCount).setText(value);
			} else {
				rule.setDescription(value);
			}
		}

		@Override
		public int getColumnCount() {
			// Both counts come from the controller, so after a refresh the grid follows structural
			// changes.
			return controller.getColumnCount();
		}

		@Override
		public int getRowCount() {
			return controller.getRowCount();
		}
	}
}
