// Stand-in for the mapping editor library's tree drag source (de.lanritro.xslteditor).
package de.lanritro.xslteditor.core.ui.lineviewer;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;

/** Drags the selected nodes of a tree as a local selection. */
public class TreeDragAdapter extends DragSourceAdapter {
	private final StructuredViewer viewer;

	public TreeDragAdapter(StructuredViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public void dragStart(DragSourceEvent event) {
		ISelection selection = viewer.getSelection();
		event.doit = !selection.isEmpty() && viewer.getControl().isFocusControl();
		LocalSelectionTransfer.getTransfer().setSelection(selection);
	}

	@Override
	public void dragSetData(DragSourceEvent event) {
		event.data = LocalSelectionTransfer.getTransfer().getSelection();
	}

	@Override
	public void dragFinished(DragSourceEvent event) {
		LocalSelectionTransfer.getTransfer().setSelection(null);
	}
}
