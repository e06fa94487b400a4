// Stand-in for the mapping editor library's drop on the target tree (de.lanritro.xslteditor).
package de.lanritro.xslteditor.core.ui.lineviewer;

import org.eclipse.swt.dnd.DropTargetEvent;

/** A schema file dropped on the target tree becomes its schema; a source node dropped on a target node maps it. */
public class TargetTreeDropAdapter extends TreeDropAdapter {
	public TargetTreeDropAdapter(SearchableTreeViewer viewer) {
		super(viewer);
	}

	@Override
	protected Operation operationOf(DropTargetEvent event) {
		return determineInitialOperation(event);
	}

	public Operation determineInitialOperation(DropTargetEvent event) {
		if (isFileDrag(event)) {
			return Operation.SCHEMA_ASSOCIATION;
		}
		return isNodeOf(draggedObject(), false) ? Operation.MAP_VALUEOF : Operation.TREE_DRAG;
	}
}
