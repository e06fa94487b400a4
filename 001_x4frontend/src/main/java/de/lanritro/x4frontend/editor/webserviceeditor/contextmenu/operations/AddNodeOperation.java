/*
 * Adds a new child node under a tree node of the web service editor as an undoable operation;
 * creating, naming, attaching and detaching the node are passed in as functions, so one class
 * serves many parent and child types. execute builds the node, links it to its parent and, for
 * SOAP services, fills in a default namespace and SOAP version. Undo and redo detach and reattach
 * that same node instance. Each step refreshes the editor's tree and selects the affected node,
 * then the base class refreshes again and reports OK.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.contextmenu.operations;

import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Namespace;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.SoapService;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.SoapVersion;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.WebserviceNode;

import java.util.function.BiConsumer;
import java.util.function.Supplier;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.StructuredSelection;

public class AddNodeOperation<P extends WebserviceNode, N extends WebserviceNode> extends BaseRestElementOperation {
	private final P target;
	private final Supplier<N> nodeFactory;
	private final BiConsumer<? super N, String> setNameOrTypeFunction;
	private String nameOrType;
	private final BiConsumer<? super P, ? super N> addNodeToParentFunction;
	private final BiConsumer<? super P, ? super N> removeNodeFromParentFunction;
	/**
	 * Assigned only in execute, so undo and redo need execute to have run first; redo reuses this
	 * instance, which keeps the data filled in when it was created.
	 */
	private N newNode;
	
	public AddNodeOperation(P target, Supplier<N> nodeFactory, BiConsumer<? super N, String> setNameOrTypeFunction, String nameOrType, BiConsumer<? super P, ? super N> addNodeToParentFunction, BiConsumer<? super P, ? super N> removeNodeFromParentFunction) {
		super("Add");
		this.target = target;
		this.nodeFactory = nodeFactory;
		this.setNameOrTypeFunction = setNameOrTypeFunction;
		this.nameOrType = nameOrType;
		this.addNodeToParentFunction = addNodeToParentFunction;
		this.removeNodeFromParentFunction = removeNodeFromParentFunction;
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		newNode = nodeFactory.get();
		setNameOrTypeFunction.accept(newNode, nameOrType);
		// The parent reference is set only here; undo does not clear it, so redo does not set it
		// again.
		newNode.setParent(target);
		addNodeToParentFunction.accept(target, newNode);
		
		if(newNode instanceof SoapService) {
			// The namespace comes from the parent's label, e.g. a parent labelled Orders gives the
			// namespace urn:x4:Orders with the prefix service.
			setServiceNamespace((SoapService) newNode, target.getNodeLabel());
			setDefaultSoapVersion((SoapService) newNode);
		}
		
		getEditor().getTreeViewer().refresh();
		getEditor().getTreeViewer().setSelection(new StructuredSelection(newNode), true);
		
		return super.execute(monitor, info);
	}
	
	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		removeNodeFromParentFunction.accept(target, newNode);
		getEditor().getTreeViewer().refresh();
		getEditor().getTreeViewer().setSelection(new StructuredSelection(target), true);
		
		return super.undo(monitor, info);
	}
	
	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		addNodeToParentFunction.accept(target, newNode);
		getEditor().getTreeViewer().refresh();
		getEditor().getTreeViewer().setSelection(new StructuredSelection(newNode), true);
		
		return super.redo(monitor, info);
	}
	
	/**
	 * Set a Namespace and prefix for a new Soap Service
	 * @param soapService The soap service to add namespace and prefix
	 * @param parentName the node label of the parent
	 */
	private void setServiceNamespace(SoapService soapService, String parentName) {
		Namespace serviceNamespace = new Namespace();
		serviceNamespace.setPrefix("service");
		serviceNamespace.setNamespace("urn:x4:" + parentName);
		soapService.addNamespace(serviceNamespace);
		// The WSDL target prefix points at the namespace just added, so both use the prefix
		// service.
		soapService.getWsdl().setTargetPrefix(serviceNamespace.getPrefix());
	}
	
	private void setDefaultSoapVersion(SoapService soapService) {
		SoapVersion soapVersion = new SoapVersion();
		soapVersion.setSoap11("");
		soapVersion.setSoap12("");
		soapService.setSoapVersion(soapVersion);
	}
	
	
}
