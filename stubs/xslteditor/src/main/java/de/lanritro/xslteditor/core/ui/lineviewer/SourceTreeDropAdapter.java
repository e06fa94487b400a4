// Stand-in for the mapping editor library's drop on the source tree (de.lanritro.xslteditor).
package de.lanritro.xslteditor.core.ui.lineviewer;

import org.eclipse.swt.dnd.DropTargetEvent;

/** A schema file dropped on the source tree becomes its schema; a target node dropped on a source node maps it. */
public class SourceTreeDropAdapter extends TreeDropAdapter {
	public SourceTreeDropAdapter(SearchableTreeViewer viewer) {
		super(viewer);
	}

	@Override
	protected Operation operationOf(DropTargetEvent event) {
		return determineOperation(event);
	}

	public Operation determineOperation(DropTargetEvent event) {
		if (isFileDrag(event)) {
			return Operation.SCHEMA_ASSOCIATION;
		}
		return isNodeOf(draggedObject(), false) ? Operation.NONE : Operation.MAP_VALUEOF;
	}
}
