/*
 * Supplies execute, undo and redo methods that do nothing and all report success.
 */
package de.lanritro.x4frontend.editor.customplaceholders.contextmenu.operations;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Base of the undoable operations of the custom placeholders editor. Subclasses change the model
 * and call these methods for the result.
 */
public abstract class PlaceholderEditorOperation extends AbstractOperation {

	protected PlaceholderEditorOperation(String label) {
		super(label);
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		// An OK status is what lets the operation history add an executed operation to its undo
		// list, so subclasses that return this after their change stay undoable.
		return Status.OK_STATUS;
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		// Undo and redo likewise only report success; changing the model is left to the subclass.
		return Status.OK_STATUS;
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return Status.OK_STATUS;
	}
}
