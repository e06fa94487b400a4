/*
 * Lets the user pick a file for one selected flow component and stores it on that component's
 * model. calculateEnabled accepts exactly one ComponentEditPart whose model is one of the accepted
 * types. As a side effect it relabels the action with the component's label. run then relies on
 * that same single selection, opens a file dialog filtered by the component type, and writes the
 * chosen path back into the model.
 */
package de.lanritro.x4frontend.action.processdesigner;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.model.component.wrf.DocumentComponent;
import de.lanritro.x4frontend.model.component.wrf.FunctionAdapterComponent;
import de.lanritro.x4frontend.model.component.wrf.MappingComponent;
import de.lanritro.x4frontend.model.component.wrf.NestedProcessComponent;
import de.lanritro.x4frontend.model.component.wrf.PDFCreatorComponent;
import de.lanritro.x4frontend.model.component.wrf.TransferAdapterComponent;
import de.lanritro.x4frontend.model.component.wrf.XMLComponent;
import de.lanritro.x4frontend.part.component.ComponentEditPart;
import de.lanritro.x4frontend.ui.FileNameValidator;
import de.lanritro.x4frontend.ui.dialog.filedialogs.FileSelectionDialog;
import de.lanritro.x4frontend.ui.filter.FileFilter;

import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;

public class BrowseDocumentAction extends SelectionAction {
	public final static String ID = "de.lanritro.x4frontend.browseDocumentAction";

	public BrowseDocumentAction(IWorkbenchPart part) {
		super(part);
		setText(Messages.BrowseDocumentAction_text);
		setToolTipText(Messages.BrowseDocumentAction_tooltip);
		setId(ID);
		// Starts disabled and stays so until calculateEnabled accepts a selection.
		setEnabled(false);
	}

	@Override
	protected boolean calculateEnabled() {
		List<?> list = getSelectedObjects();
		if (list.size() != 1)
			return false;

		Object selectedObj = list.get(0);
		boolean isComp = selectedObj instanceof ComponentEditPart;
		if (!isComp)
			return false;

		FlowComponentModel component = ((ComponentEditPart) selectedObj)
				.getCastedModel();
		if (!isValidComponent(component))
			return false;

		// Enablement also rewrites the menu text, so the shown label follows whichever component
		// is currently selected.
		setText(NLS.bind(Messages.BrowseDocumentAction_setDocument,
				component.getPropertyValue("component.label")));
		return true;
	}

	/**
	 * Returns true only for the seven listed model types; every other component keeps the action
	 * disabled.
	 */
	private boolean isValidComponent(FlowComponentModel component) {
		if (component instanceof NestedProcessComponent)
			return true;
		if (component instanceof XMLComponent)
			return true;
		if (component instanceof DocumentComponent)
			return true;
		if (component instanceof MappingComponent)
			return true;
		if (component instanceof PDFCreatorComponent)
			return true;
		if (component instanceof TransferAdapterComponent)
			return true;
		if (component instanceof FunctionAdapterComponent)
			return true;

		return false;
	}

	@Override
	public void run() {
		// The cast and get(0) depend on calculateEnabled having confirmed a single
		// ComponentEditPart.
		ComponentEditPart part = (ComponentEditPart) getSelectedObjects().get(
				0);
		FlowComponentModel componentModel = part.getCastedModel();

		Shell shell = getWorkbenchPart().getSite().getShell();

		FileSelectionDialog dialog = new FileSelectionDialog(shell, true);
		String msg = NLS.bind(Messages.BrowseDocumentAction_choose,
				componentModel.getType().getName());
		dialog.setMessageTitle(msg);
		dialog.setFilter(FileFilter.getFileFilter(componentModel.getType()));
		dialog.setNameValidator(new FileNameValidator());

		int ret = dialog.open();
		// Cancelling leaves the model untouched. On OK the label becomes the file name and the
		// full path is stored as the document: a result of /proj/docs/order.xml gives the label
		// order.xml.
		if (ret == Dialog.OK) {
			IPath result = dialog.getResult();
			componentModel.setPropertyValue(
					"component.label", result.lastSegment());
			componentModel.setPropertyValue(
					"component.document", result);
		}
	}
}
