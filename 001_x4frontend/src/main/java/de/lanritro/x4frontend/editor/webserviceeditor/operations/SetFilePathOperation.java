/*
 * Undoable edit that changes the path of a file service. The constructor records the current path.
 * Execute and redo write the new path, and undo writes the recorded one back. Each step then
 * selects the file service in the editor's tree and focuses the editor before handing over to the
 * base operation.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.operations;

import de.lanritro.x4frontend.editor.webserviceeditor.contextmenu.operations.BaseRestElementOperation;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.FileService;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.StructuredSelection;

public class SetFilePathOperation extends BaseRestElementOperation {
	
	String oldPath = "";
	String newPath = "";
	FileService fileService;

	/**
	 * sets the file path for a file service
	 * @param fileService
	 * @param newPath
	 */
	public SetFilePathOperation(FileService fileService, String newPath) {
		super("Set File of File Service"); //$NON-NLS-1$
		this.fileService = fileService;
		this.newPath = newPath;
		
		// Read once, at construction, so undo restores the path the service had when the operation
		// was created, not when it ran.
		oldPath = fileService.getPath();
	}
	
	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		fileService.setPath(newPath);
		getEditor().getTreeViewer().setSelection(new StructuredSelection(fileService), true);
		getEditor().setFocus();
		return super.execute(monitor, info);
	}
	
	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		// Redo reapplies the change through execute, so both the base execute and the base redo
		// run.
		execute(monitor, info);
		return super.redo(monitor, info);
	}
	
	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		fileService.setPath(oldPath);
		getEditor().getTreeViewer().setSelection(new StructuredSelection(fileService), true);
		getEditor().setFocus();
		return super.undo(monitor, info);
	}

}
