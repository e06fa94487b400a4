/*
 * Removes a placeholder group from its parent as an undoable operation, refreshing the groups tree
 * each time. The parent is read from the group once, in the constructor, and kept, so undo puts
 * the group back into that same parent and redo removes it from there again. After a delete the
 * parent is selected; after an undo the restored group is.
 */
package de.lanritro.x4frontend.editor.customplaceholders.contextmenu.operations;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.customplaceholders.PlaceholderUtils;
import de.lanritro.x4frontend.server.service.placeholder.beans.Group;
import de.lanritro.x4frontend.server.service.placeholder.beans.Placeholder;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;

public class DeleteGroupOperation extends PlaceholderEditorOperation {

	private Group group;
	private Placeholder root;

	/**
	 * eclipse operation for deleting a placeholder group with undo / redo
	 * functionality
	 * 
	 * @param group the group
	 */
	public DeleteGroupOperation(Group group) {
		super(Messages.PlaceholderEditor_DeleteGroup);
		this.group = group;
		// The group must already have a parent here: a null parent is stored and makes execute
		// throw a NullPointerException at removeGroup.
		this.root = group.getParent();
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		root.removeGroup(group);
		PlaceholderUtils.getViewer().ifPresent(Viewer::refresh);
		PlaceholderUtils.getViewer().ifPresent(v -> v.setSelection(new StructuredSelection(root), true));
		return super.execute(monitor, info);
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		root.addGroup(group);
		PlaceholderUtils.getViewer().ifPresent(Viewer::refresh);
		PlaceholderUtils.getViewer().ifPresent(v -> v.setSelection(new StructuredSelection(group), true));
		return super.undo(monitor, info);
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		execute(monitor, info);
		return super.redo(monitor, info);
	}

}
