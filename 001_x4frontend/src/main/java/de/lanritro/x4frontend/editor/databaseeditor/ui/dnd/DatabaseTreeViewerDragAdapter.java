/*
 * Starts a drag from the database tree only when the first selected element is a table or a
 * column, and publishes the whole selection through the shared local transfer while the drag
 * lasts.
 */
package de.lanritro.x4frontend.editor.databaseeditor.ui.dnd;

import de.lanritro.x4frontend.editor.databaseeditor.model.database.Column;
import de.lanritro.x4frontend.editor.databaseeditor.model.database.Table;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;

/**
 * Lets tables and columns of the database tree be dragged into the statement tree. The selection
 * travels through the {@link LocalSelectionTransfer}.
 */
public class DatabaseTreeViewerDragAdapter extends DragSourceAdapter {
	/**
	 * These are the transfer types to register for the drag source; the statement tree's drop
	 * adapter uses the same single transfer.
	 */
	public static final Transfer[] TRANSFER_TYPES = new Transfer[] { LocalSelectionTransfer.getTransfer() };

	private final TreeViewer viewer;

	public DatabaseTreeViewerDragAdapter(TreeViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public void dragStart(DragSourceEvent event) {
		IStructuredSelection selection = viewer.getStructuredSelection();
		Object first = selection.getFirstElement();
		// Only the first element decides; the other selected elements go along unchecked.
		event.doit = first instanceof Table || first instanceof Column;
		if (event.doit) {
			LocalSelectionTransfer.getTransfer().setSelection(selection);
			// The event time is an int, and masking it with 0xFFFFFFFFL reads it as unsigned, so a
			// large time does not become a negative long.
			LocalSelectionTransfer.getTransfer().setSelectionSetTime(event.time & 0xFFFFFFFFL);
		}
	}

	@Override
	public void dragSetData(DragSourceEvent event) {
		if (LocalSelectionTransfer.getTransfer().isSupportedType(event.dataType)) {
			event.data = LocalSelectionTransfer.getTransfer().getSelection();
		}
	}

	@Override
	public void dragFinished(DragSourceEvent event) {
		// Cleared after every drag, whether it was dropped or not, so a later drop cannot read a
		// stale selection.
		LocalSelectionTransfer.getTransfer().setSelection(null);
	}
}
