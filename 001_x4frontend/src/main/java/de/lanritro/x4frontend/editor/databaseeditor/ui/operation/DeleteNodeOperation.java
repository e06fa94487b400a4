/*
 * Removes a node from the parent it had when the operation was created and records where it sat.
 * Undo reinserts it at that position, and the given tree viewer is refreshed after each change.
 */
package de.lanritro.x4frontend.editor.databaseeditor.ui.operation;

import de.lanritro.x4frontend.editor.databaseeditor.model.statements.IStatementNode;

import java.util.Optional;

import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * Undoable removal of a node from its parent; undo puts it back at its old index. A node without
 * parent is left alone.
 */
public class DeleteNodeOperation<T extends IStatementNode> extends AbstractOperation {
	private final T node;
	private final TreeViewer viewer;
	/**
	 * Captured at construction, not in execute, so undo and redo act on the original parent even
	 * if the node's parent link changes later.
	 */
	private final Optional<? extends IStatementNode> parent;
	/**
	 * Stays -1 until execute runs. Execute sets it from the parent each time, redo included.
	 */
	private int index = -1;

	public DeleteNodeOperation(String label, T node, TreeViewer viewer) {
		super(label);
		this.node = node;
		this.viewer = viewer;
		this.parent = node.getParent();
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) {
		parent.ifPresent(p -> {
			// The index is read before the removal. For example, deleting the third child stores
			// 2, and undo inserts at 2, so the siblings keep their order.
			index = p.indexOfChild(node);
			p.removeChild(Optional.of(node));
			viewer.refresh(p);
		});
		return Status.OK_STATUS;
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) {
		return execute(monitor, info);
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) {
		parent.ifPresent(p -> {
			p.addChild(Optional.of(node), index);
			viewer.refresh(p);
		});
		return Status.OK_STATUS;
	}
}
