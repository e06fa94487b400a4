/*
 * Runs undoable operations for one placeholders editor through the workbench operation history,
 * tagging each with a private undo context. A listener counts history events for that context:
 * additions and redos increment the count, and undos decrement it. The dirty callback receives
 * true while the count is above zero. Edits should go through execute, and disposeContext detaches
 * the listener and discards the context's history.
 */
package de.lanritro.x4frontend.editor.customplaceholders.actionbarcontributor;

import de.lanritro.x4frontend.FrontEnd;

import java.util.Arrays;
import java.util.function.Consumer;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IOperationHistoryListener;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.core.commands.operations.OperationHistoryEvent;
import org.eclipse.core.commands.operations.UndoContext;
import org.eclipse.ui.IWorkbench;

public class PlaceholderEditorExecutor {

	private final IUndoContext undoContext;
	private final IOperationHistory operationHistory;
	/**
	 * Net executed or redone operations minus undone ones; for example, add, add, undo leaves 1,
	 * so the editor stays dirty.
	 */
	private int operations = 0;
	private final IOperationHistoryListener historyListener;

	public PlaceholderEditorExecutor(IWorkbench workbench, Consumer<Boolean> setDirtyMarkFunction) {
		this.undoContext = new UndoContext();
		this.operationHistory = workbench.getOperationSupport().getOperationHistory();

		historyListener = event -> {
			// Events for operations carrying other contexts, such as those of other editors, are
			// ignored.
			if (Arrays.stream(event.getOperation().getContexts()).anyMatch(getUndoContext()::equals)) {

				// operation executed or redone
				if ((event.getEventType() == OperationHistoryEvent.OPERATION_ADDED) || (event.getEventType() == OperationHistoryEvent.REDONE)) {
					operations++;
				}

				// undo action
				if (event.getEventType() == OperationHistoryEvent.UNDONE) {
					operations--;
				}
				// The callback fires on every matching event, even when the count did not change.
				if (operations > 0) {
					setDirtyMarkFunction.accept(true);
				} else {
					setDirtyMarkFunction.accept(false);
				}
			}
		};
		addOperationHistoryListener(historyListener);
	}

	public void addOperationHistoryListener(IOperationHistoryListener listener) {
		this.operationHistory.addOperationHistoryListener(listener);
	}

	public void execute(IUndoableOperation operation) {
		// Adding the context before executing lets the listener count the operation and the undo
		// and redo handlers find it; an ExecutionException is only logged.
		operation.addContext(undoContext);
		try {
			operationHistory.execute(operation, null, null);
		} catch (ExecutionException e) {
			FrontEnd.getDefault().logException(e);
		}
	}

	public IUndoContext getUndoContext() {
		return undoContext;
	}

	public void disposeContext() {
		operationHistory.removeOperationHistoryListener(historyListener);
		// The listener is removed first, then this context's undo and redo entries are discarded
		// from the shared history.
		operationHistory.dispose(undoContext, true, true, false);
	}

	public void setLimit(int limit) {
		operationHistory.setLimit(undoContext, limit);
	}
}
