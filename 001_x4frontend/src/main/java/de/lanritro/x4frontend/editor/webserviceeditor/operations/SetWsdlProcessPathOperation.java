/*
 * Undoable edit that sets the URL of a SOAP service's WSDL entry, which serves as the service's
 * process. The constructor reads the current URL. Execute and redo write the new path, and undo
 * writes the old URL back. Each step selects a node chosen by the caller and focuses the editor.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.operations;

import de.lanritro.x4frontend.editor.webserviceeditor.contextmenu.operations.BaseRestElementOperation;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.SoapService;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.WebserviceNode;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.StructuredSelection;

public class SetWsdlProcessPathOperation extends BaseRestElementOperation {
	
	private String oldPath;
	private String newPath;
	private SoapService service;
	private WebserviceNode selectedNode;

	public SetWsdlProcessPathOperation(SoapService service, String newPath, WebserviceNode selectedNode) {
		super("Set Process of Service "+service.getNodeLabel());
		this.service = service;
		this.newPath = newPath;
		
		// The constructor needs the service to already have a WSDL object; the URL found here is
		// the value undo restores.
		oldPath = service.getWsdl().getUrl();
		
		this.selectedNode = selectedNode;
	}
	
	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		// getWsdl() is called again on each step, so the change goes to whichever WSDL object the
		// service holds at that moment.
		service.getWsdl().setUrl(newPath);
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
		service.getWsdl().setUrl(oldPath);
		getEditor().getTreeViewer().setSelection(new StructuredSelection(selectedNode), true);
		getEditor().setFocus();
		return super.undo(monitor, info);
	}

}
