/*
 * Replaces the placeholder key at one position in a group with a new key as an undoable operation.
 * Index, old key and new key are fixed at construction, so execute writes the new key into that
 * slot, undo writes the old one back, and redo reruns execute; each change is followed by a key
 * table refresh.
 */
package de.lanritro.x4frontend.editor.customplaceholders.contextmenu.operations;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.customplaceholders.PlaceholderUtils;
import de.lanritro.x4frontend.editor.customplaceholders.ui.PlaceholderKeyTable;
import de.lanritro.x4frontend.server.service.placeholder.beans.Group;
import de.lanritro.x4frontend.server.service.placeholder.beans.Key;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

public class EditPlaceholderKeyOperation extends PlaceholderEditorOperation {

	private Group group;
	/**
	 * Must stay valid and point at the same entry between execute and undo: with index 2, execute
	 * puts the new key at 2 and undo puts the old key back at 2, so keys inserted or removed
	 * before it in between would shift which entry gets restored.
	 */
	private int index;
	private Key oldPlaceholderKey;
	private Key newPlaceholderKey;

	/**
	 * edit a placeholder key with undo / redo functionality
	 * 
	 * @param group the placeholder group
	 * @param index the position in the list of placeholders
	 * @param oldPlaceholderKey the old placeholder key
	 * @param newPlaceholderKey the new placeholder key
	 */
	public EditPlaceholderKeyOperation(Group group, int index, Key oldPlaceholderKey, Key newPlaceholderKey) {
		super(Messages.PlaceholderEditor_EditPlaceholderKey);
		this.group = group;
		this.index = index;
		this.oldPlaceholderKey = oldPlaceholderKey;
		this.newPlaceholderKey = newPlaceholderKey;
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		group.setPlaceholder(index, newPlaceholderKey);
		PlaceholderUtils.getTableViewer().ifPresent(PlaceholderKeyTable::refreshTable);
		return super.execute(monitor, info);
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		group.setPlaceholder(index, oldPlaceholderKey);
		PlaceholderUtils.getTableViewer().ifPresent(PlaceholderKeyTable::refreshTable);
		return super.undo(monitor, info);
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		execute(monitor, info);
		return super.redo(monitor, info);
	}

}
