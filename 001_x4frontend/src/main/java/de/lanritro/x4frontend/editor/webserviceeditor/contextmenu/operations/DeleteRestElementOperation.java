/*
 * Deletes a tree node as an undoable step by delegating to the editor, passing on whether the
 * selection should be reset; undo asks the editor to re-add the same node instance.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.contextmenu.operations;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.WebserviceNode;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

public class DeleteRestElementOperation extends BaseRestElementOperation {
	private final WebserviceNode element;
	private boolean resetSelection;
	
	public DeleteRestElementOperation(WebserviceNode element, boolean resetSelection) {
		super("Delete");
		this.element = element;
		this.resetSelection = resetSelection;
	}
	
	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) {
		getEditor().deleteTreeElement(element,resetSelection);
		// Unlike the other operations, execute does not call the base class, so no extra tree
		// refresh happens here.
		return FrontEnd.getDefault().getOkStatus("");
	}
	
	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		getEditor().reAddTreeElement(element);
		return super.undo(monitor, info);
	}
	
	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		execute(monitor, info);
		// Redo reruns execute and then refreshes through the base class.
		return super.redo(monitor, info);
	}
}
