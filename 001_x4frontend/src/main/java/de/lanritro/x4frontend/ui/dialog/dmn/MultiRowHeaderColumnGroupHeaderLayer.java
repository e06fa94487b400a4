/*
 * Draws a column group header above a multi-row column header by shifting rows: row 0 is the group
 * row, and each lower row is read from the column header one row up. Grouped columns keep the
 * parent class's cell behaviour, while ungrouped columns get a plain LayerCell for each position.
 */
package de.lanritro.x4frontend.ui.dialog.dmn;

import org.eclipse.nebula.widgets.nattable.grid.layer.ColumnHeaderLayer;
import org.eclipse.nebula.widgets.nattable.group.ColumnGroupHeaderLayer;
import org.eclipse.nebula.widgets.nattable.group.ColumnGroupModel;
import org.eclipse.nebula.widgets.nattable.layer.cell.ILayerCell;
import org.eclipse.nebula.widgets.nattable.layer.cell.LayerCell;
import org.eclipse.nebula.widgets.nattable.selection.SelectionLayer;

/**
 * Column group header above a column header of several rows. NatTable's group header assumes a
 * one-row column header and shows its first row in every row; here row 0 is the group row and row
 * n shows row n - 1 of the column header.
 */
public class MultiRowHeaderColumnGroupHeaderLayer extends ColumnGroupHeaderLayer {

	/**
	 * The same model the parent was given, checked for each column to decide whether group
	 * handling applies.
	 */
	private final ColumnGroupModel model;

	public MultiRowHeaderColumnGroupHeaderLayer(ColumnHeaderLayer columnHeaderLayer, SelectionLayer selectionLayer,
			ColumnGroupModel columnGroupModel, boolean useDefaultConfiguration) {
		super(columnHeaderLayer, selectionLayer, columnGroupModel, useDefaultConfiguration);
		this.model = columnGroupModel;
	}

	@Override
	public ILayerCell getCellByPosition(int columnPosition, int rowPosition) {
		if (isPartOfAGroup(columnPosition)) {
			return super.getCellByPosition(columnPosition, rowPosition);
		}
		// An ungrouped column keeps its rows; its group row stays empty.
		return new LayerCell(this, columnPosition, rowPosition);
	}

	@Override
	public Object getDataValueByPosition(int columnPosition, int rowPosition) {
		if (rowPosition == 0) {
			// Ungrouped columns show no group caption.
			return isPartOfAGroup(columnPosition) ? super.getDataValueByPosition(columnPosition, rowPosition) : null;
		}
		// Row 2 here shows row 1 of the column header.
		return getUnderlyingLayer().getDataValueByPosition(columnPosition, rowPosition - 1);
	}

	private boolean isPartOfAGroup(int columnPosition) {
		// The position is turned into a column index first because the group model is keyed by
		// index.
		return model.isPartOfAGroup(getColumnIndexByPosition(columnPosition));
	}
}
