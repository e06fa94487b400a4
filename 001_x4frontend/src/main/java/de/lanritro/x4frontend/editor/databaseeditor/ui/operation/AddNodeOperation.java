/*
 * Adds one statement node under a parent as an undoable operation, with callbacks from the caller,
 * such as viewer refreshes, that run after each add and each removal.
 */
package de.lanritro.x4frontend.editor.databaseeditor.ui.operation;

import de.lanritro.x4frontend.editor.databaseeditor.model.statements.IStatementNode;

import java.util.Optional;
import java.util.function.BiConsumer;

import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Undoable add of a node under a parent. Redo adds the same node instance again.
 */
public class AddNodeOperation extends AbstractOperation {
	private final IStatementNode parent;
	private final IStatementNode newNode;
	/**
	 * Runs after execute and after redo.
	 */
	private final BiConsumer<IStatementNode, IStatementNode> addSideEffect;
	/**
	 * Runs after undo.
	 */
	private final BiConsumer<IStatementNode, IStatementNode> removeSideEffect;

	/**
	 * The side effects get the parent and the new node after the node was added or removed.
	 */
	public AddNodeOperation(IStatementNode parent, IStatementNode newNode, BiConsumer<IStatementNode, IStatementNode> addSideEffect,
			BiConsumer<IStatementNode, IStatementNode> removeSideEffect) {
		// The label names the node's runtime class; for example, a SqlColumn gives "Add
		// SqlColumn".
		super("Add " + newNode.getClass().getSimpleName());
		this.parent = parent;
		this.newNode = newNode;
		this.addSideEffect = addSideEffect;
		this.removeSideEffect = removeSideEffect;
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) {
		// The parent link is set before the child is added, so the node already points at its
		// parent when addChild runs and when the side effect sees it.
		newNode.setParent(Optional.of(parent));
		parent.addChild(Optional.of(newNode));
		addSideEffect.accept(parent, newNode);
		return Status.OK_STATUS;
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) {
		// Redo repeats execute with the same instance, which also sets the parent link again.
		return execute(monitor, info);
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) {
		// Undo leaves the node's parent link untouched; redo sets it again in any case.
		parent.removeChild(Optional.of(newNode));
		removeSideEffect.accept(parent, newNode);
		return Status.OK_STATUS;
	}
}
