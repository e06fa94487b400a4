/*
 * Holds extra NatTable config labels for single cells, keyed by column and row position, and adds
 * them to a cell's label stack when NatTable collects that cell's labels.
 */
package de.lanritro.x4frontend.ui.dialog.dmn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.nebula.widgets.nattable.layer.LabelStack;
import org.eclipse.nebula.widgets.nattable.layer.cell.IConfigLabelAccumulator;

/**
 * Config labels registered per cell, by column and row position.
 */
public class CellOverrideLabelAccumulator implements IConfigLabelAccumulator {

	/**
	 * List.of keys compare by value, so key(2, 5) always finds what an earlier key(2, 5) stored.
	 */
	private final Map<List<Integer>, List<String>> overrides = new HashMap<>();

	@Override
	public void accumulateConfigLabels(LabelStack configLabels, int columnPosition, int rowPosition) {
		List<String> labels = overrides.get(key(columnPosition, rowPosition));
		if (labels != null) {
			labels.forEach(configLabels::addLabel);
		}
	}

	public void registerOverride(int columnPosition, int rowPosition, List<String> configLabels) {
		// Registering the same cell again appends, so labels may repeat until unregisterOverride
		// removes them all at once.
		overrides.computeIfAbsent(key(columnPosition, rowPosition), k -> new ArrayList<>()).addAll(configLabels);
	}

	public void unregisterOverride(int columnPosition, int rowPosition) {
		overrides.remove(key(columnPosition, rowPosition));
	}

	private static List<Integer> key(int columnPosition, int rowPosition) {
		return List.of(columnPosition, rowPosition);
	}
}
