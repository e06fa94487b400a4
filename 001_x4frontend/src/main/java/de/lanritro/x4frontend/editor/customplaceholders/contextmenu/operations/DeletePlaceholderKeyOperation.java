/*
 * Deletes one placeholder key from a group as an undoable operation and refreshes the key table
 * after each change. The group and key are fixed at construction, so undo re-adds the very
 * instance that execute removed, and redo, which reruns execute, removes it again.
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

public class DeletePlaceholderKeyOperation extends PlaceholderEditorOperation {

	private Group group;
	private Key placeholderKey;

	/**
	 * eclipse operation for deleting a placeholder key with undo / redo
	 * functionality
	 * 
	 * @param group the placeholder group
	 * @param placeholderKey the placeholder key to delete
	 */
	public DeletePlaceholderKeyOperation(Group group, Key placeholderKey) {
		super(Messages.PlaceholderEditor_DeletePlaceholderKey);
		this.group = group;
		this.placeholderKey = placeholderKey;
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		// Only the group's list changes; the key's parent is not touched, so undo can add the same
		// object back unchanged.
		group.removePlaceholder(placeholderKey);
		// The table is refreshed only if PlaceholderUtils returns one; the model change happens
		// either way.
		PlaceholderUtils.getTableViewer().ifPresent(PlaceholderKeyTable::refreshTable);
		return super.execute(monitor, info);
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		group.addPlaceholder(placeholderKey);
		PlaceholderUtils.getTableViewer().ifPresent(PlaceholderKeyTable::refreshTable);
		return super.undo(monitor, info);
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		execute(monitor, info);
		return super.redo(monitor, info);
	}

}
