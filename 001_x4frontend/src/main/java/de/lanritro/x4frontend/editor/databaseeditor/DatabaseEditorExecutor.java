/*
 * Wraps the workbench operation history for one statement editor. execute tags each operation with
 * a private undo context and runs it, while a history listener watches that context for changes.
 */
package de.lanritro.x4frontend.editor.databaseeditor;

import de.lanritro.x4frontend.FrontEnd;

import java.util.function.Consumer;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.core.commands.operations.OperationHistoryEvent;
import org.eclipse.core.commands.operations.UndoContext;
import org.eclipse.ui.IWorkbench;

/**
 * Runs the statement editor's operations in the workbench history under the editor's own undo
 * context. Executing, undoing or redoing one of them marks the editor dirty.
 */
public class DatabaseEditorExecutor {
	/**
	 * One context per executor, so undo and redo handlers bound to it reach only this editor's
	 * operations.
	 */
	private final IUndoContext undoContext = new UndoContext();
	private final IOperationHistory operationHistory;

	public DatabaseEditorExecutor(IWorkbench workbench, Consumer<Boolean> markDirty) {
		operationHistory = workbench.getOperationSupport().getOperationHistory();
		operationHistory.addOperationHistoryListener(event -> {
			int type = event.getEventType();
			// Other event types, such as about-to-execute or failures, and operations of other
			// contexts are ignored.
			if ((type == OperationHistoryEvent.DONE || type == OperationHistoryEvent.UNDONE || type == OperationHistoryEvent.REDONE)
					&& event.getOperation().hasContext(undoContext)) {
				markDirty.accept(true);
			}
		});
	}

	public void execute(IUndoableOperation operation) {
		// The context must be attached before execution so the history records the operation
		// under it.
		operation.addContext(undoContext);
		try {
			// No progress monitor or adaptable info is passed; a failed execution is logged, not
			// rethrown.
			operationHistory.execute(operation, null, null);
		} catch (ExecutionException e) {
			FrontEnd.getDefault().logException(e);
		}
	}

	public IUndoContext getUndoContext() {
		return undoContext;
	}
}
