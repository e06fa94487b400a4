/*
 * Deletes the selected webservice node. Because it extends SelectionProviderAction, its enabled
 * state is recomputed on every selection change. It is disabled for an empty selection or when the
 * first element is the Root. run() wraps the selected node in a DeleteRestElementOperation and
 * passes it to the editor's executor.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.contextmenu.menueActions;

import de.lanritro.x4frontend.editor.webserviceeditor.WebserviceUtils;
import de.lanritro.x4frontend.editor.webserviceeditor.contextmenu.operations.DeleteRestElementOperation;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Root;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.WebserviceNode;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.actions.SelectionProviderAction;

public class DeleteElementAction extends SelectionProviderAction{
	
	public DeleteElementAction(ISelectionProvider provider) {
		super(provider, null);
	}

	@Override
	public void selectionChanged(IStructuredSelection selection) {
		setEnabled(isAllowed(selection));
	}

	/**
	 * Only the first element is checked, so a multi-selection with Root in a later position stays
	 * enabled.
	 */
	private boolean isAllowed(IStructuredSelection selection) {
		if(selection.isEmpty()) return false;
		if(selection.getFirstElement() instanceof Root) return false;
		
		return true;
	}
	
	@Override
	public void run() {
		// The selection is read through WebserviceUtils, not from the provider passed in.
		WebserviceUtils
		.getSelection(WebserviceNode.class)
		.map(element-> new DeleteRestElementOperation(element,true))
		.ifPresent(op-> WebserviceUtils.getExecutor().ifPresent(ex-> ex.execute(op)));
	}
}
