/*
 * Renames a structure node as an undoable step through the editor; both names are fixed at
 * construction and are not read from the node.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.contextmenu.operations;

import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.StructureNode;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

public class RenameElementOperation extends BaseRestElementOperation {
	private String oldName;
	private String newName;
	private StructureNode node;
	
	public RenameElementOperation(StructureNode node, String oldName, String newName) {
		super("Rename");
		this.node = node;
		this.oldName = oldName;
		this.newName = newName;
	}
	
	
	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		
		getEditor().renameTreeElement(node, newName);
		
		return super.execute(monitor, info);
	}
	
	
	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		// The old name comes from the constructor, so it must match the node's name before the
		// first execute for undo to restore it.
		getEditor().renameTreeElement(node, oldName);
		return super.undo(monitor, info);
	}
	
	
	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		// Redo reruns execute, which already refreshes through the base class, so the tree is
		// refreshed twice.
		execute(monitor, info);
		return super.redo(monitor, info);
	}
}
