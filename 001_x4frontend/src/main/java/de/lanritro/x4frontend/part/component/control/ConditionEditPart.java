/*
 * Handles the condition component on the diagram. An open request launches the condition editor
 * dialog, and when the dialog is confirmed every outgoing connection part is refreshed.
 * refreshVisuals scans the per-connection condition map for any root child that is empty or uses a
 * custom placeholder missing from the shared repository, checking one level inside logical
 * operations. If it finds one, it swaps the figure's image for one of the component's custom
 * icons, chosen by the process icon size. Placeholder keys flagged as system placeholders always
 * count as existing.
 */
package de.lanritro.x4frontend.part.component.control;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.editor.customplaceholders.CustomPlaceholderRepository;
import de.lanritro.x4frontend.model.component.control.condition.Condition;
import de.lanritro.x4frontend.model.component.control.condition.ConditionComponent;
import de.lanritro.x4frontend.model.component.control.condition.EmptyCondition;
import de.lanritro.x4frontend.model.component.control.condition.LogicalOperation;
import de.lanritro.x4frontend.model.component.control.condition.PlaceholderSource;
import de.lanritro.x4frontend.model.component.control.condition.RootOperation;
import de.lanritro.x4frontend.model.component.control.condition.SimpleCondition;
import de.lanritro.x4frontend.model.connection.Branch;
import de.lanritro.x4frontend.model.connection.ConnectionModel;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.server.service.placeholder.beans.Key;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.ui.dialog.conditioneditor.ConditionEditorDialog;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.jface.dialogs.IDialogConstants;

/**
 * EditPart for a {@link ConditionComponent} which is used to start a dialog to edit the conditions
 */
public class ConditionEditPart extends ControlEditPart  {

	@Override
	public ConditionComponent getCastedModel() {
		return (ConditionComponent) getModel();
	}

	/**
	 * Open the condition editor when "open" is clicked. Standard stuff otherwise.
	 */
	@Override
	public void performRequest(Request req) {
		// REQ_OPEN is GEF's open request, typically sent on double-click; opening from here passes
		// no initial branch, so the dialog gets null as its branch to focus.
		if (req.getType().equals(RequestConstants.REQ_OPEN))
			openConditionDialogBox(null);
		else
			super.performRequest(req);
	}

	/**
	 * Opens the Dialog box and forwards all Required data via creator Constructor of the class
	 * 
	 * @param initialTargetBranch the target branch that should be focused first on the dialog box 
	 */
	public void openConditionDialogBox(Branch initialTargetBranch) {
		ConditionComponent conditionComponent = getCastedModel();
		// The dialog is parented to the active workbench shell and edits the live model component
		// directly.
		ConditionEditorDialog dialog = new ConditionEditorDialog(FrontEnd.getDefault().getActiveWorkbenchShell(), conditionComponent, initialTargetBranch);
		dialog.open();

		// The return code is read only after open() has returned, so it reflects how the dialog
		// was closed.
		int returnCode = dialog.getReturnCode();

		// apply was pressed
		if (returnCode == IDialogConstants.OK_ID) {
			// refresh all outgoing diagram connections
			List<?> sourceConnections = getSourceConnections();
			// Only the outgoing connection parts are refreshed, so they redraw from the edited
			// conditions; entries that are not EditParts are skipped.
			for (Object connection : sourceConnections) {
				if (connection instanceof EditPart)
					((EditPart) connection).refresh();
			}
		}
		// else cancel was pressed
	}

	@Override
	protected void refreshVisuals() {

		// Without a parent the part is not attached yet, and the process model needed for the icon
		// size below could not be read.
		if (getParent() == null)
			return;

		ConditionComponent component = getCastedModel();
		
		// Unchecked cast: the property is expected to map each outgoing connection to its
		// condition tree.
		Map<ConnectionModel, Condition> conditions = (Map<ConnectionModel, Condition>) component.getPropertyValue("conditionComponent.condition");
		boolean allConditionsSet=true;
		Iterator<Condition> it = conditions.values().iterator();
		// The outer loop stops at the first invalid condition; the break below only leaves the
		// inner for-loop.
		while(it.hasNext() && allConditionsSet) {
			Condition c = it.next();
			// Conditions that are not a RootOperation are not inspected and count as set.
			if (c instanceof RootOperation) {
				List<Condition> conditionList = ((RootOperation) c).getChildren();
				for (int i = 0; i < conditionList.size(); i++) {
					// A root child is invalid if it is empty, a simple condition on a missing
					// placeholder, or a logical operation with such a direct child. Example: a
					// root holding one simple condition on a deleted custom placeholder yields
					// false.
					if ((conditionList.get(i) instanceof EmptyCondition)
							|| (isSimpleConditionWithNotExistingPlaceholder(conditionList.get(i))
							|| ((conditionList.get(i) instanceof LogicalOperation)
									&& (((LogicalOperation) conditionList.get(i)).getChildren().stream()
											.anyMatch(conditionChild -> isSimpleConditionWithNotExistingPlaceholder(conditionChild)))))) {
						allConditionsSet=false;
						break;
					}
				}
			}
		}
		
		// The component is anchorable only while it has fewer outgoing connections than allowed; 2
		// of 3 gives true, 3 of 3 false.
		int sourceConnection = component.getSourceConnections().size();
		int maxSourceConnection = component.getMaxSourceConnections();

		// refresh size
		Rectangle bounds = refreshBounds(component, getDimension());
		redrawVisuals(bounds);
		// When every condition is set, the image stays as redrawVisuals drew it.
		if(allConditionsSet==false) {
			WorkflowProcessModel p = (WorkflowProcessModel) getParent().getModel();
			Icons icon=null;
			// Icon size picks the custom icon slot: 48 uses index 0, 32 uses 1, and 24 or any
			// other size uses 2.
			switch (p.getIconSize()) {
			case 24:
				icon=component.getCustomIcons()[2];
				break;
			case 32:
				icon=component.getCustomIcons()[1];
				break;

			case 48:
				icon=component.getCustomIcons()[0];
				break;
			default:
				icon=component.getCustomIcons()[2];
				break;
			}

			getCastedFigure().getImage().setIcon(icon.getImage());
		}

		getCastedFigure().setAnchorable((sourceConnection < maxSourceConnection));

		// set the label
		refreshComponentLabel(component, bounds);

		refreshMenuConstraints();

		getFigure().setToolTip(createToolTip());

		refreshConnections();
		refreshTransitions();
	}
	
	/**
	 * Returns true only for a SimpleCondition whose source is a PlaceholderSource that does not
	 * exist; every other condition yields false.
	 */
	private boolean isSimpleConditionWithNotExistingPlaceholder(Condition condition) {
		if ((condition instanceof SimpleCondition) && (((SimpleCondition) condition).getSource() instanceof PlaceholderSource)) {
			if(!placeholderExists((PlaceholderSource) ((SimpleCondition) condition).getSource())) {
				return true;
			}
		} 
		return false;
	}
	
	private boolean placeholderExists(PlaceholderSource source) {
		Key item = source.getSourceItem();
		// System placeholders are accepted without consulting the repository.
		if(item.isSystemPlaceholder()) {
			return true;
		} 
		// Searches every group's placeholders for one equal to the key; if there are no groups,
		// the placeholder counts as missing.
		return CustomPlaceholderRepository.INSTANCE.get().getGroups().stream()
				.flatMap(g -> g.getPlaceholders().stream())
				.anyMatch(e -> e.equals(item));
	}
}
