/*
 * Adds a new custom placeholder group under a root placeholder as an undoable operation and keeps
 * the groups tree in step. The group object is created once, in the constructor, so execute, undo
 * and redo all add or remove that same instance, which is how undo finds it again. Each step
 * refreshes the viewer before changing the selection, so the element to select is already in the
 * tree.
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

public class AddGroupOperation extends PlaceholderEditorOperation {

	private Placeholder root;
	private String groupname;
	private Group newGroup;

	/**
	 * eclipse operation for adding a custom placeholder group with undo / redo
	 * functionality
	 * 
	 * @param root the root object
	 * @param groupname group name
	 */
	public AddGroupOperation(Placeholder root, String groupname) {
		super(Messages.PlaceholderEditor_AddGroup);
		this.root = root;
		this.newGroup = new Group();
		this.groupname = groupname;
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		// Name and parent are set here rather than in the constructor, so each redo sets them
		// again before the group is re-added.
		newGroup.setName(groupname);
		newGroup.setParent(root);
		root.addGroup(newGroup);
		PlaceholderUtils.getViewer().ifPresent(Viewer::refresh);
		PlaceholderUtils.getViewer().ifPresent(v -> v.setSelection(new StructuredSelection(newGroup), true));
		return super.execute(monitor, info);
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		root.removeGroup(newGroup);
		PlaceholderUtils.getViewer().ifPresent(Viewer::refresh);
		PlaceholderUtils.getViewer().ifPresent(v -> v.setSelection(new StructuredSelection(root), true));
		return super.undo(monitor, info);
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		execute(monitor, info);
		return super.redo(monitor, info);
	}

}
