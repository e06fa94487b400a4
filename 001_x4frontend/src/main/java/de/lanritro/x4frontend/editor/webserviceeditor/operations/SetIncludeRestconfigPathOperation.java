/*
 * Undoable edit that changes the href of an Include node, which links it to a restconfig file. The
 * constructor stores the current href. Execute and redo set the new one, and undo sets the stored
 * one again. Each step selects the include in the editor tree and focuses the editor.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.operations;

import de.lanritro.x4frontend.editor.webserviceeditor.contextmenu.operations.BaseRestElementOperation;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Include;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.StructuredSelection;

public class SetIncludeRestconfigPathOperation extends BaseRestElementOperation {
	
	String oldPath = ""; //$NON-NLS-1$
	String newPath = ""; //$NON-NLS-1$
	Include include;

	public SetIncludeRestconfigPathOperation(Include include, String newPath) {
		super("Set Restconfig link on Include Node"); //$NON-NLS-1$
		this.include = include;
		this.newPath = newPath;
		
		// Captured when the operation is built, so undo goes back to the href present at that
		// moment.
		oldPath = include.getHref();
	}
	
	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		include.setHref(newPath);
		getEditor().getTreeViewer().setSelection(new StructuredSelection(include), true);
		getEditor().setFocus();
		return super.execute(monitor, info);
	}
	
	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		// Redo reuses execute, so it also reselects the include.
		execute(monitor, info);
		return super.redo(monitor, info);
	}
	
	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		include.setHref(oldPath);
		getEditor().getTreeViewer().setSelection(new StructuredSelection(include), true);
		getEditor().setFocus();
		return super.undo(monitor, info);
	}
}
