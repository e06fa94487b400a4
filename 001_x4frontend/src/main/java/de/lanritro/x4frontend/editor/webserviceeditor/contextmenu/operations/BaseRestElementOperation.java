/*
 * Base class for the editor's undoable tree operations: its execute, undo and redo only refresh
 * the tree and return the plug-in's OK status, and subclasses change the model first and then call
 * them. The editor and viewer are looked up from the workbench's active page on every call rather
 * than stored, so an operation acts on whichever editor is active when it runs.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.contextmenu.operations;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.editor.webserviceeditor.WebserviceEditor;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;

public class BaseRestElementOperation extends AbstractOperation {

	public BaseRestElementOperation(String label) {
		super(label);
	}

	/** 
	 * Refreshes the tree
	 */
	@Override
	public IStatus execute(final IProgressMonitor monitor, final IAdaptable info) throws ExecutionException {
		getViewer().refresh();
		return FrontEnd.getDefault().getOkStatus("");
	}

	/** 
	 * Refreshes the tree
	 */
	@Override
	public IStatus redo(final IProgressMonitor monitor, final IAdaptable info) throws ExecutionException {
		getViewer().refresh();
		return FrontEnd.getDefault().getOkStatus("");
	}

	/** 
	 * Refreshes the tree
	 */
	@Override
	public IStatus undo(final IProgressMonitor monitor, final IAdaptable info) throws ExecutionException {
		getViewer().refresh();
		return FrontEnd.getDefault().getOkStatus("");
	}
	
	
	protected WebserviceEditor getEditor() {
		// Returns null when the active editor is not a WebserviceEditor.
		IEditorPart editor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		
		if(editor instanceof WebserviceEditor) {
			return (WebserviceEditor)editor;
		} else {
			return null;
		}
	}
	
	protected TreeViewer getViewer() {
		IEditorPart editor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		
		if(editor instanceof WebserviceEditor) {
			final TreeViewer viewer =((WebserviceEditor) editor).getTreeViewer();
			return viewer != null ? viewer : null;
		} else {
			return null;
		}
	}
	
	protected IStructuredSelection getSelection() {
		// Without a viewer an empty selection is returned instead of null, so callers can query it
		// without a null check.
		if(getViewer() == null) {
			return new StructuredSelection();
		} else {
			return (IStructuredSelection) getViewer().getSelection();
		}
	}
}
