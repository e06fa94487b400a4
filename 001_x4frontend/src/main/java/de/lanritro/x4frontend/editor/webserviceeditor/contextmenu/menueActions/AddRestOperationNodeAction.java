/*
 * Adds a new Operation to the HttpService selected in the webservice editor. A caller-supplied
 * function of the service gives the new operation's name, so the name is never typed by the user.
 * When checkName is set, the constructor feeds that name and the service to a caller-supplied
 * predicate to enable or disable the menu item. run() wraps the add in an AddNodeOperation, with
 * addOperation and removeOperation as its paired steps, and hands it to the editor's executor.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.contextmenu.menueActions;

import de.lanritro.x4frontend.editor.webserviceeditor.WebserviceUtils;
import de.lanritro.x4frontend.editor.webserviceeditor.contextmenu.operations.AddNodeOperation;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.HttpService;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Operation;
import de.lanritro.x4frontend.ui.Icons;

import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;

public class AddRestOperationNodeAction extends BaseRestElementAction{
	
	private final Function<HttpService, String> operationNameFunction;

	public AddRestOperationNodeAction(String menuLabel, boolean checkName, Function<HttpService, String> operationNameFunction, BiFunction<HttpService, String, Boolean> menuEnabledFunction) {
		super(menuLabel, Icons.RESTCONFIG_OPERATION);
		this.operationNameFunction = operationNameFunction;
		
		Optional<HttpService> selection = WebserviceUtils.getSelection(HttpService.class);
		// If checkName is false or no HttpService is selected, the enabled state stays as the base
		// class left it.
		if(checkName && selection.isPresent()) {
			HttpService target = selection.get();
			setEnabled(menuEnabledFunction.apply(target, operationNameFunction.apply(target)).booleanValue());
		}
		
	}

	@Override
	public void run() {
		Optional<HttpService> selection = WebserviceUtils.getSelection(HttpService.class);
		if(selection.isPresent()) {
			HttpService target = selection.get();
			
			// If the name function returns null, Optional.map yields empty and nothing runs;
			// nothing runs either when no executor is present.
			selection
			.map(operationNameFunction)
			.map(n-> new AddNodeOperation<>(target,this::newOperationWithDefaultValues,Operation::setName,n,HttpService::addOperation,HttpService::removeOperation))
			.ifPresent(op-> WebserviceUtils.getExecutor().ifPresent(ex-> ex.execute(op)));
		}
	}
	
	/**
	 * Factory passed to AddNodeOperation; each new REST operation starts with placeholders
	 * enabled.
	 */
	private Operation newOperationWithDefaultValues(){
		Operation operation = new Operation();
		operation.setPlaceholdersEnabled(true);
		return operation;		
	}

}
