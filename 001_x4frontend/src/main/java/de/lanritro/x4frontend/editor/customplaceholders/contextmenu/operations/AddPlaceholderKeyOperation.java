/*
 * Adds a caller-supplied placeholder key to a group as an undoable operation and refreshes the key
 * table after each change. The key object is kept, so undo removes and redo re-adds that same
 * instance. Undo does not clear the key's parent; redo, through execute, sets it again anyway.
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

public class AddPlaceholderKeyOperation extends PlaceholderEditorOperation {

	private Group group;
	private Key placeholderKey;

	/**
	 * add a new placeholder key with undo /redo functionality
	 * 
	 * @param group the placeholder group
	 * @param placeholderKey the placeholder key
	 */
	public AddPlaceholderKeyOperation(Group group, Key placeholderKey) {
		super(Messages.PlaceholderEditor_AddPlaceholderKey);
		this.group = group;
		this.placeholderKey = placeholderKey;
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		placeholderKey.setParent(group);
		group.addPlaceholder(placeholderKey);
		// The table is refreshed only when PlaceholderUtils returns one; with none present the
		// model still changes.
		PlaceholderUtils.getTableViewer().ifPresent(PlaceholderKeyTable::refreshTable);
		return super.execute(monitor, info);
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		group.removePlaceholder(placeholderKey);
		PlaceholderUtils.getTableViewer().ifPresent(PlaceholderKeyTable::refreshTable);
		return super.undo(monitor, info);
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		// Redo runs the full execute, including its call to the superclass execute, before the
		// superclass redo.
		execute(monitor, info);
		return super.redo(monitor, info);
	}

}
