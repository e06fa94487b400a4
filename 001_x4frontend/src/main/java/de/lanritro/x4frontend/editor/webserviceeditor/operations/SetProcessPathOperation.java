/*
 * Undoable edit that sets the process of an Operation node. The old value is read in the
 * constructor. Execute and redo write the new path, and undo writes the old one back. Each step
 * then selects a node chosen by the caller, which need not be the operation itself, and focuses
 * the editor.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.operations;

import de.lanritro.x4frontend.editor.webserviceeditor.contextmenu.operations.BaseRestElementOperation;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Operation;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.WebserviceNode;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.StructuredSelection;

public class SetProcessPathOperation extends BaseRestElementOperation {
	
	String oldPath;
	String newPath;
	Operation operation;
	WebserviceNode selectedNode;

	public SetProcessPathOperation(Operation operation, String newPath, WebserviceNode selectedNode) {
		// The label is built from the operation's node label at construction and does not follow
		// later renames.
		super("Set Process of Operation "+operation.getNodeLabel());
		this.operation = operation;
		this.newPath = newPath;
		
		// May be null when no process was set; undo writes back exactly this value.
		oldPath = operation.getProcess();
		
		// This node, not the edited operation, is reselected after every step.
		this.selectedNode = selectedNode;
	}
	
	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		operation.setProcess(newPath);
		getEditor().getTreeViewer().setSelection(new StructuredSelection(selectedNode), true);
		getEditor().setFocus();
		return super.execute(monitor, info);
	}
	
	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		execute(monitor, info);
		return super.redo(monitor, info);
	}
	
	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		operation.setProcess(oldPath);
		getEditor().getTreeViewer().setSelection(new StructuredSelection(selectedNode), true);
		getEditor().setFocus();
		return super.undo(monitor, info);
	}

}
