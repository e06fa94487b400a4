/*
 * Builds the column header of the decision table grid. A data layer over
 * DecisionNatTableColumnHeaderDataProvider is wrapped in a column header layer and then in a group
 * header layer, which places the Inputs, Outputs and Annotation groups above the columns. Editor,
 * validator and background choices are attached to each cell as config labels in
 * cellOverrideLabelAccumulator. These labels are derived from the column's kind and its current
 * type value. Because the labels and the groups depend on the current clause counts and types,
 * they are rebuilt by refresh or by the data layer listener.
 */
package de.lanritro.x4frontend.ui.dialog.dmn;

import de.lanritro.x4.server.shared.rule.TDecisionTable;
import de.lanritro.x4frontend.model.process.BpmProcessModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.stream.IntStream;

import org.eclipse.nebula.widgets.nattable.grid.GridRegion;
import org.eclipse.nebula.widgets.nattable.grid.layer.ColumnHeaderLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.DefaultColumnHeaderDataLayer;
import org.eclipse.nebula.widgets.nattable.group.ColumnGroupHeaderLayer;
import org.eclipse.nebula.widgets.nattable.group.ColumnGroupModel;
import org.eclipse.nebula.widgets.nattable.layer.CompositeLayer;
import org.eclipse.nebula.widgets.nattable.layer.config.DefaultRowHeaderStyleConfiguration;
import org.eclipse.nebula.widgets.nattable.layer.event.ILayerEvent;
import org.eclipse.nebula.widgets.nattable.layer.event.IStructuralChangeEvent;
import org.eclipse.nebula.widgets.nattable.layer.event.IVisualChangeEvent;
import org.eclipse.nebula.widgets.nattable.resize.config.DefaultColumnResizeBindings;
import org.eclipse.nebula.widgets.nattable.selection.SelectionLayer;
import org.eclipse.nebula.widgets.nattable.viewport.ViewportLayer;

public class DecisionNatTableColumnHeaderLayer extends CompositeLayer {
	private static final String INPUTS_GROUP = "Inputs";
	private static final String OUTPUTS_GROUP = "Outputs";
	private static final String ANNOTATION = "Annotation";
	private final DecisionNatTableColumnHeaderLayerRegistryConfiguration registryConfiguration;
	private final CellOverrideLabelAccumulator cellOverrideLabelAccumulator = new CellOverrideLabelAccumulator();
	private final DecisionNatTableColumnHeaderDataProvider dataProvider;
	private final ColumnGroupHeaderLayer columnGroupHeaderLayer;
	private final DefaultColumnHeaderDataLayer columnHeaderDataLayer;
	private final TDecisionTable decisionTable;

	public DecisionNatTableColumnHeaderLayer(BpmProcessModel processModel, TDecisionTable decisionTable,
			ViewportLayer viewportLayer, SelectionLayer selectionLayer) {
		// One child slot, which is filled at the end with the group header layer as the column
		// header region.
		super(1, 1);
		this.decisionTable = decisionTable;

		// The provider receives this layer so that its writes can fire events back to it.
		dataProvider = new DecisionNatTableColumnHeaderDataProvider(processModel, decisionTable, this);
		registryConfiguration = new DecisionNatTableColumnHeaderLayerRegistryConfiguration(processModel);

		columnHeaderDataLayer = new DefaultColumnHeaderDataLayer(dataProvider);
		columnHeaderDataLayer.setConfigLabelAccumulator(cellOverrideLabelAccumulator);
		// Row 4 is the provider's hidden row, so it is kept one pixel high.
		columnHeaderDataLayer.setRowHeightByPosition(4, 1);
		// After visual or structural changes in the data layer, the labels of every cell are
		// recomputed.
		columnHeaderDataLayer.addLayerListener(this::refresh);
		columnHeaderDataLayer.addConfiguration(registryConfiguration);
		// Initial labels for every cell, computed from the table as it was passed in.
		forEachCell(this::registerConfigLabelsOnColumns);

		ColumnHeaderLayer columnHeaderLayer = new ColumnHeaderLayer(columnHeaderDataLayer, viewportLayer,
				selectionLayer, false);
		columnHeaderLayer.addConfiguration(new DefaultColumnResizeBindings());

		ColumnGroupModel columnGroupModel = new ColumnGroupModel();
		columnGroupHeaderLayer = new MultiRowHeaderColumnGroupHeaderLayer(columnHeaderLayer, selectionLayer,
				columnGroupModel, false);
		columnGroupHeaderLayer.addConfiguration(new DefaultRowHeaderStyleConfiguration());

		initColumnHeaderGroups();

		setChildLayer(GridRegion.COLUMN_HEADER, columnGroupHeaderLayer, 0, 0);
	}

	/**
	 * Used when clause counts change: groups are cleared first because their column ranges shift,
	 * so adding an input moves every output column one place to the right.
	 */
	public void refresh() {
		columnGroupHeaderLayer.clearAllGroups();
		initColumnHeaderGroups();
		forEachCell(this::registerConfigLabelsOnColumns);
	}

	private void initColumnHeaderGroups() {
		int inputSize = decisionTable.getInput().size();
		int outputSize = decisionTable.getOutput().size();
		// With 2 inputs and 1 output, inputs are columns 0 and 1, the output is column 2 and the
		// annotation is column 3; with no inputs, the output range starts at 0.
		int[] inputColumns = IntStream.range(0, inputSize).toArray();
		int[] outputColumns = IntStream.range(inputSize, inputSize + outputSize).toArray();
		int annotationColumn = inputSize + outputSize;

		columnGroupHeaderLayer.addColumnsIndexesToGroup(INPUTS_GROUP, inputColumns);
		columnGroupHeaderLayer.addColumnsIndexesToGroup(OUTPUTS_GROUP, outputColumns);
		columnGroupHeaderLayer.addColumnsIndexesToGroup(ANNOTATION, annotationColumn);

		// Static columns stay visible when their group is collapsed, so no clause column is
		// hidden.
		columnGroupHeaderLayer.setStaticColumnIndexesByGroup(INPUTS_GROUP, inputColumns);
		columnGroupHeaderLayer.setStaticColumnIndexesByGroup(OUTPUTS_GROUP, outputColumns);
		columnGroupHeaderLayer.setStaticColumnIndexesByGroup(ANNOTATION, annotationColumn);

		columnGroupHeaderLayer.setGroupUnbreakable(0);
		columnGroupHeaderLayer.setGroupUnbreakable(1);
		columnGroupHeaderLayer.setGroupUnbreakable(2);
	}

	private void refresh(ILayerEvent event) {
		// Other events leave the labels unchanged, and the groups are not rebuilt here.
		if (event instanceof IVisualChangeEvent || event instanceof IStructuralChangeEvent) {
			forEachCell(this::registerConfigLabelsOnColumns);
		}
	}

	/**
	 * Chooses the labels of one cell position from the column's kind and from the type read from
	 * provider row 1.
	 */
	private void registerConfigLabelsOnColumns(int columnPosition, int rowPosition) {
		// Unregistering first replaces the old labels, so no stale editor remains after a type
		// change, or on the annotation column after a column is removed.
		cellOverrideLabelAccumulator.unregisterOverride(columnPosition, rowPosition);
		// The last column is the annotation column and receives no labels, so it has no editor and
		// no background.
		if (columnPosition < dataProvider.getColumnCount() - 1) {
			List<String> configLabels = new ArrayList<>();
			// Rows 0 and 5 receive only the background label, and any row above 5 throws, which
			// forEachCell never reaches.
			switch (rowPosition) {
			case 0:
				break;
			case 1:
				configLabels.add("COLUMN_HEADER_TEXT_EDITOR");
				break;
			case 2:
				determineInputOrOutputTypeEditor(columnPosition).ifPresent(configLabels::add);
				break;
			case 3:
				determineDataTypeEditor(columnPosition).ifPresent(configLabels::add);
				break;
			case 4:
				determineValueEditor(columnPosition).ifPresent(configLabels::addAll);
				break;
			case 5:
				break;
			default:
				throw new IllegalArgumentException();
			}
			// Added last, so the background label always follows any editor labels.
			determineHeaderBackground(columnPosition).ifPresent(configLabels::add);
			cellOverrideLabelAccumulator.registerOverride(columnPosition, rowPosition, configLabels);
		}
	}

	private Optional<String> determineHeaderBackground(int columnIndex) {
		switch (dataProvider.getColumnType(columnIndex)) {
		case INPUT:
			return Optional.of("COLUMN_HEADER_INPUT_GROUP");
		case OUTPUT:
			return Optional.of("COLUMN_HEADER_OUTPUT_GROUP");
		default:
			return Optional.empty();
		}
	}

	/**
	 * Placeholder, case state and case feature columns get no data type editor because the
	 * provider derives their type ref from the expression.
	 */
	private Optional<String> determineDataTypeEditor(int columnIndex) {
		String type = (String) dataProvider.getDataValue(columnIndex, 1);
		if( "Placeholder".equals(type) || "Case State".equals(type) || "Case Feature".equals(type)) {
			return Optional.empty();
		} 
		else {
			return Optional.of("COLUMN_HEADER_DATA_TYPE_EDITOR");			
		}
	}

	private Optional<String> determineInputOrOutputTypeEditor(int columnIndex) {
		switch (dataProvider.getColumnType(columnIndex)) {
		case INPUT:
			return Optional.of("COLUMN_HEADER_INPUT_TYPE_EDITOR");
		case OUTPUT:
			return Optional.of("COLUMN_HEADER_OUTPUT_TYPE_EDITOR");
		default:
			return Optional.empty();
		}
	}

	/**
	 * A null or unrecognised type gives no value editor; case state gives an empty list, so that
	 * cell ends up with only its background label.
	 */
	private Optional<List<String>> determineValueEditor(int columnIndex) {
		String type = (String) dataProvider.getDataValue(columnIndex, 1);
		if (type != null) {
			switch (type) {
			case "Input":
				return Optional
						.of(Arrays.asList("COLUMN_HEADER_TEXT_EDITOR",
						"COLUMN_HEADER_XPATH_VALIDATOR"));
			case "Output":
				return Optional
						.of(Arrays.asList("COLUMN_HEADER_TEXT_EDITOR",	"COLUMN_HEADER_ELEMENT_VALIDATOR"));
			case "Variable":
				return Optional.of(Collections.singletonList("COLUMN_HEADER_VARIABLE_EDITOR"));
			case "Placeholder":
				return Optional.of(Collections.singletonList("COLUMN_HEADER_PLACEHOLDER_EDITOR"));
			case "Case State":
				return Optional.of(Collections.emptyList() );
			case "Case Feature":
				return Optional.of(Collections.singletonList("COLUMN_HEADER_CASE_FEATURE_EDITOR"));
			default:
				break;
			}
		}
		return Optional.empty();
	}

	/**
	 * Visits every column and rows 0 through getRowCount inclusive, which is positions 0 to 5 for
	 * 5 provider rows; the counts are read on each pass, so added or removed clauses are picked
	 * up.
	 */
	private void forEachCell(BiConsumer<Integer, Integer> forEachCell) {
		for (int columnPosition = 0; columnPosition < dataProvider.getColumnCount(); columnPosition++) {
			for (int rowPosition = 0; rowPosition <= dataProvider.getRowCount(); rowPosition++) {
				forEachCell.accept(columnPosition, rowPosition);
			}
		}
	}
}
