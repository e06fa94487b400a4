// Stand-in for the mapping editor library's operation runner (de.lanritro.xslteditor).
package de.lanritro.xslteditor.core.operations;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.core.commands.operations.OperationHistoryFactory;

public final class Executor {
	private Executor() {
	}

	/** Runs the operation through the workbench's operation history, so that it can be undone. */
	public static void executeWithHistory(IUndoableOperation operation) {
		try {
			OperationHistoryFactory.getOperationHistory().execute(operation, null, null);
		} catch (ExecutionException e) {
			throw new IllegalStateException(e);
		}
	}
}
