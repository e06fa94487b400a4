/*
 * A NatTable visual change event that carries the index of the edited column. Whatever layer
 * converts it becomes its layer, and it then reports that layer's whole area as changed, so the
 * entire table is repainted.
 */
package de.lanritro.x4frontend.ui.dialog.dmn;

import java.util.Collection;
import java.util.Collections;

import org.eclipse.nebula.widgets.nattable.layer.ILayer;
import org.eclipse.nebula.widgets.nattable.layer.event.ILayerEvent;
import org.eclipse.nebula.widgets.nattable.layer.event.IVisualChangeEvent;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Fired when a header cell of a decision table column was edited. The column's type may have
 * changed, so its cells may need other editors; the table is repainted.
 */
public class ColumnTypeChangedEvent implements IVisualChangeEvent {

	private final int columnIndex;
	private ILayer layer;

	public ColumnTypeChangedEvent(int columnIndex) {
		this.columnIndex = columnIndex;
	}

	public int getColumnIndex() {
		return columnIndex;
	}

	@Override
	public boolean convertToLocal(ILayer localLayer) {
		// Every layer is accepted and the column index is never translated, so it stays as given
		// while the event passes up the stack.
		this.layer = localLayer;
		return true;
	}

	@Override
	public ILayer getLayer() {
		return layer;
	}

	@Override
	public Collection<Rectangle> getChangedPositionRectangles() {
		if (layer == null) {
			return Collections.emptyList();
		}
		// The rectangle covers every position, e.g. 5 columns and 10 rows give (0, 0, 5, 10).
		return Collections.singletonList(new Rectangle(0, 0, layer.getColumnCount(), layer.getRowCount()));
	}

	@Override
	public ILayerEvent cloneEvent() {
		ColumnTypeChangedEvent clone = new ColumnTypeChangedEvent(columnIndex);
		clone.layer = layer;
		return clone;
	}
}
