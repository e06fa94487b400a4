/*
 * Adds a named child StructureNode of type T under the selected ContentNode. The caller supplies
 * the node factory, the add and remove functions and the enablement function, so one class serves
 * several node kinds. The constructor sets the enabled state from the current selection. run()
 * asks for a name in a RestElementNameDialog checked by a RestElementNameValidator, then builds an
 * AddNodeOperation from the factory, StructureNode::setName, the entered name and the two
 * functions, and executes it.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.contextmenu.menueActions;

import de.lanritro.x4frontend.editor.webserviceeditor.WebserviceUtils;
import de.lanritro.x4frontend.editor.webserviceeditor.contextmenu.operations.AddNodeOperation;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.ContentNode;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.StructureNode;
import de.lanritro.x4frontend.editor.webserviceeditor.ui.RestElementNameDialog;
import de.lanritro.x4frontend.editor.webserviceeditor.ui.RestElementNameValidator;
import de.lanritro.x4frontend.ui.Icons;

import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Display;

public class AddStructureNodeAction<T extends StructureNode> extends BaseRestElementAction {
	
	/**
	 * Passed to the name validator to say whether an empty name may be accepted.
	 */
	private final boolean isEmptyValueAllowed;
	/**
	 * Builds the bare node; its name is set afterwards through StructureNode::setName.
	 */
	private final Supplier<T> nodeFactory;
	/**
	 * Attaches the new node to the target; paired with removeNodeFunction as the two steps given
	 * to AddNodeOperation.
	 */
	private final BiConsumer<ContentNode, ? super T> addNodeFunction;
	private final BiConsumer<ContentNode, T> removeNodeFunction;
	
	public AddStructureNodeAction(String menuLabel, Icons menuIcon, boolean isEmptyValueAllowed, Supplier<T> nodeFactory, BiConsumer<ContentNode, T> addNodeFunction, BiConsumer<ContentNode, T> removeNodeFunction , Function<ContentNode, Boolean> menuEnabledFunction) {
		super(menuLabel, menuIcon);
		this.isEmptyValueAllowed = isEmptyValueAllowed;
		this.nodeFactory = nodeFactory;
		this.addNodeFunction = addNodeFunction;
		this.removeNodeFunction = removeNodeFunction;
		
		Optional<ContentNode> selection = WebserviceUtils.getSelection(ContentNode.class);
		// With no ContentNode selected the enabled state is left unchanged.
		if(selection.isPresent()) {
			setEnabled(menuEnabledFunction.apply(selection.get()).booleanValue());
		}
	}

	@Override
	public void run() {
		Optional<ContentNode> selection = WebserviceUtils.getSelection(ContentNode.class);
		if(selection.isPresent()) {
			ContentNode target = selection.get();
			// Display.getCurrent() needs the UI thread; the validator receives the target so it
			// can judge names against it.
			RestElementNameDialog dialog = new RestElementNameDialog(Display.getCurrent().getActiveShell(), getText(),null, "", new RestElementNameValidator(target,isEmptyValueAllowed));
			// Only OK produces an operation; cancelling leaves the tree as it was.
			if (dialog.open() == Dialog.OK) {
				IUndoableOperation operation = new AddNodeOperation<>(target,nodeFactory,StructureNode::setName,dialog.getValue(),addNodeFunction,removeNodeFunction);
				WebserviceUtils.getExecutor().ifPresent(ex-> ex.execute(operation));
			}
		}
	}
}
