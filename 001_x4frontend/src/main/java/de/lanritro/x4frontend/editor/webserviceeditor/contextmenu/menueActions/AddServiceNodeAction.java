/*
 * Adds a new Service of type T to the selected ServiceHolderNode. The node supplier builds the
 * service, and AddNodeOperation receives Service::setType with serviceType, plus setService and
 * clearService as the attach and detach steps. A caller-supplied function of the selection decides
 * whether the menu item is enabled.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.contextmenu.menueActions;

import de.lanritro.x4frontend.editor.webserviceeditor.WebserviceUtils;
import de.lanritro.x4frontend.editor.webserviceeditor.contextmenu.operations.AddNodeOperation;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Service;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.ServiceHolderNode;
import de.lanritro.x4frontend.ui.Icons;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

import org.eclipse.core.commands.operations.IUndoableOperation;

public class AddServiceNodeAction<T extends Service> extends BaseRestElementAction{
	
	private final String serviceType;
	private final Supplier<T> node;

	
	public AddServiceNodeAction(String menuLabel,Icons menuIcon, String serviceType, Supplier<T> node, Function<ServiceHolderNode, Boolean> menuEnabledFunction) {
		super(menuLabel, menuIcon);
		this.serviceType = serviceType;
		this.node = node;
		
		Optional<ServiceHolderNode> selection = WebserviceUtils.getSelection(ServiceHolderNode.class);
		// Enablement reflects the selection at construction only; run() reads the selection again
		// on its own.
		if(selection.isPresent()) {
			setEnabled(menuEnabledFunction.apply(selection.get()).booleanValue());
		}
	}

	@Override
	public void run() {
		Optional<ServiceHolderNode> selection = WebserviceUtils.getSelection(ServiceHolderNode.class);
		if(selection.isPresent()) {
			IUndoableOperation operation = new AddNodeOperation<>(
					selection.get(),
					node,
					Service::setType,
					serviceType,
					ServiceHolderNode::setService,
					ServiceHolderNode::clearService
					);
			
			// Without an executor the action does nothing and reports nothing.
			WebserviceUtils.getExecutor().ifPresent(ex-> ex.execute(operation));
		}
	}
}
