/*
 * Runs editor operations through the workbench-wide operation history and tags each one with an
 * undo context owned by this instance. Undo, redo, the history limit and disposal therefore apply
 * only to this instance's operations.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.contextmenu.operations;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IOperationHistoryListener;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.core.commands.operations.UndoContext;
import org.eclipse.ui.PlatformUI;

public class WebserviceEditorExecutor {
	private final IUndoContext undoContext = new UndoContext();
	private final IOperationHistory operationHistory;

	private WebserviceEditorExecutor() {
		operationHistory = PlatformUI.getWorkbench().getOperationSupport().getOperationHistory();
	}

	public static WebserviceEditorExecutor newInstance() {
		return new WebserviceEditorExecutor();
	}
	
	public void addOperationHistoryListener(IOperationHistoryListener listener){
		operationHistory.addOperationHistoryListener(listener);
	}
	
	public void execute(IUndoableOperation operation) {
		// The context is added before the history executes the operation, so the history records
		// it under this context.
		operation.addContext(undoContext);
		try {
			operationHistory.execute(operation, null, null);
		} catch (ExecutionException e) {
			// An ExecutionException is printed and not rethrown, so callers get no sign of
			// failure.
			e.printStackTrace();
		}
	}
	
	public IUndoContext getUndoContext(){
		return undoContext;
	}
	
	public void disposeContext(){
		// Flushes both the undo and the redo entries held under this context.
		operationHistory.dispose(undoContext, true, true, false);
	}
	
	public void setLimit(int limit){
		operationHistory.setLimit(undoContext, limit);
	}
}
