package de.lanritro.x4frontend.ui.dialog.dmn;

import de.lanritro.x4.server.shared.rule.TDecisionTable;

import org.eclipse.nebula.widgets.nattable.data.IDataProvider;
import org.eclipse.nebula.widgets.nattable.grid.layer.CornerLayer;
import org.eclipse.nebula.widgets.nattable.layer.CompositeLayer;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;
import org.eclipse.nebula.widgets.nattable.layer.ILayer;
import org.eclipse.nebula.widgets.nattable.layer.cell.ColumnOverrideLabelAccumulator;

/**
 * The corner is wrapped in a 1x1 composite so the grid sees it as a single child named "CORNER".
 */
public class DecisionNatTableCornerLayer extends CompositeLayer {

	public DecisionNatTableCornerLayer(
			TDecisionTable decisionTable,
			ILayer rowHeaderLayer,
			ILayer columnHeaderLayer) {
		// This is one column by one row of child layers; the only child is placed at (0, 0).
		super(1, 1);

		// Custom data provider
		IDataProvider cornerDataProvider = new DecisionNatTableCornerDataProvider(decisionTable);

		// Data layer backed by the hit policy provider
		DataLayer cornerDataLayer = new DataLayer(cornerDataProvider);

		// register Layer
		CornerLayer cornerLayer = new CornerLayer(cornerDataLayer, rowHeaderLayer, columnHeaderLayer);
		cornerLayer.addConfiguration(new DecisionNatTableCornerLayerRegistryConfiguration());

		// Add label accumulator to register custom labels for columns
		ColumnOverrideLabelAccumulator columnOverrideLabelAccumulator = new ColumnOverrideLabelAccumulator(cornerLayer);
		// Column 0 gets the EDITOR label below, which links the corner cell to the hit policy
		// combo box of the registry configuration.
		cornerLayer.setConfigLabelAccumulator(columnOverrideLabelAccumulator);

		// Register labels to user column overrides
		columnOverrideLabelAccumulator.registerColumnOverrides(0, DecisionNatTableCornerLayerRegistryConfiguration.EDITOR);

		// setting corner layer
		setChildLayer("CORNER", cornerLayer, 0, 0);
	}
}
