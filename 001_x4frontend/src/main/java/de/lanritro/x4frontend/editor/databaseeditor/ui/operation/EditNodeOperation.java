/*
 * Swaps one node of a statement tree for another at the same position, and swaps back on undo. The
 * side effect runs with the parent after each swap. Both directions go through replace, with the
 * arguments reversed.
 */
package de.lanritro.x4frontend.editor.databaseeditor.ui.operation;

import de.lanritro.x4frontend.editor.databaseeditor.model.statements.IStatementNode;

import java.util.Optional;
import java.util.function.Consumer;

import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Undoable replacement of a node by an edited copy, at the same index of the same parent. The node
 * put in takes over the parent, and its children are given it as their parent again. The side
 * effect gets the parent after each change.
 */
public class EditNodeOperation<T extends IStatementNode> extends AbstractOperation {
	private final T oldNode;
	private final IStatementNode newNode;
	private final Consumer<IStatementNode> sideEffect;
	/**
	 * The old node's parent at construction. Both directions use it, so without a parent nothing
	 * is replaced and the side effect never runs.
	 */
	private final Optional<? extends IStatementNode> parent;

	public EditNodeOperation(T oldNode, IStatementNode newNode, Consumer<IStatementNode> sideEffect) {
		// The label names the old node's runtime class, for example "Edit Delete".
		super("Edit " + oldNode.getClass().getSimpleName());
		this.oldNode = oldNode;
		this.newNode = newNode;
		this.sideEffect = sideEffect;
		this.parent = oldNode.getParent();
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) {
		replace(oldNode, newNode);
		return Status.OK_STATUS;
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) {
		return execute(monitor, info);
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) {
		replace(newNode, oldNode);
		return Status.OK_STATUS;
	}

	private void replace(IStatementNode out, IStatementNode in) {
		parent.ifPresent(p -> {
			// Read before the removal. For example, a node at index 1 of three is removed and the
			// incoming node is inserted at index 1, so sibling order is kept.
			int index = p.indexOfChild(out);
			p.removeChild(Optional.of(out));
			// The incoming node's statement-node children are pointed back at it on every swap, so
			// afterwards their parent links lead to the node that is now in the tree.
			in.setParent(parent);
			in.getChildren().filter(IStatementNode.class::isInstance)
					.forEach(child -> ((IStatementNode) child).setParent(Optional.of(in)));
			p.addChild(Optional.of(in), index);
			sideEffect.accept(p);
		});
	}
}
