/*
 * Puts the selected diagram elements onto the GEF clipboard as model objects. calculateEnabled
 * allows only a selection of component, connection and transition edit parts. Each selected
 * connection or transition must also have its source and target selected, which it checks through
 * isObjectSelected. run refuses the whole copy if a StartComponent outside an unexecutable BPM is
 * selected. Otherwise it groups components by their figure's position among its siblings to keep
 * the stacking order, then appends connections and then transitions.
 */
package de.lanritro.x4frontend.action.processdesigner;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.model.BaseModel;
import de.lanritro.x4frontend.model.ComponentModel;
import de.lanritro.x4frontend.model.bpm.LaneModel;
import de.lanritro.x4frontend.model.component.wrf.StartComponent;
import de.lanritro.x4frontend.model.connection.ConnectionModel;
import de.lanritro.x4frontend.model.connection.TransitionModel;
import de.lanritro.x4frontend.part.BaseComponentEditPart;
import de.lanritro.x4frontend.part.component.ComponentEditPart;
import de.lanritro.x4frontend.part.connection.ConnectionEditPart;
import de.lanritro.x4frontend.part.connection.TransitionEditPart;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.ui.actions.Clipboard;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.ActionFactory;

/**
 * This Action provides the Copy Function of the Process Designer
 */
public class CopyComponentAction extends SelectionAction {

	public CopyComponentAction(IWorkbenchPart part) {
		super(part);
		// Enablement is computed when it is queried rather than on every selection change.
		setLazyEnablementCalculation(true);
	}

	/**
	 * Linear scan of the current selection using equals; it runs twice for each selected
	 * connection or transition during enablement.
	 */
	private boolean isObjectSelected(EditPart modelElement) {
		Iterator<?> iterator = getSelectedObjects().iterator();
		while (iterator.hasNext()) {
			Object obj = iterator.next();
			if (obj instanceof EditPart) {
				EditPart editPart = (EditPart) obj;
				if (editPart.equals(modelElement))
					return true;
			}
		}
		return false;
	}

	private boolean isTargetAndSourceSelected(ConnectionEditPart cep) {
		boolean isSourceSelected = isObjectSelected(cep.getSource());
		boolean isTargetSelected = isObjectSelected(cep.getTarget());
		if (isSourceSelected && isTargetSelected)
			return true;
		else
			return false;
	}

	private boolean isTargetAndSourceForTransitionSelected(
			TransitionEditPart tep) {
		boolean isSourceSelected = isObjectSelected(tep.getSource());
		boolean isTargetSelected = isObjectSelected(tep.getTarget());
		if (isSourceSelected && isTargetSelected)
			return true;
		else
			return false;
	}

	/**
	 * An empty selection passes the loop and yields true. A connection or transition with an
	 * endpoint missing from the selection disables the action, so no edge is copied without both
	 * ends.
	 */
	@Override
	protected boolean calculateEnabled() {
		List<?> selectionList = getSelectedObjects();

		for (Object selectedObject : selectionList) {
			if (!(selectedObject instanceof BaseComponentEditPart)
					&& (!(selectedObject instanceof ConnectionEditPart))
					&& !(selectedObject instanceof TransitionEditPart)) {
				return false;
			}

			if (selectedObject instanceof ConnectionEditPart) {
				ConnectionEditPart connection = (ConnectionEditPart) selectedObject;
				boolean isSourceAndTargetSelected = isTargetAndSourceSelected(connection);
				if (!isSourceAndTargetSelected)
					return false;
			}

			if (selectedObject instanceof TransitionEditPart) {
				TransitionEditPart transition = (TransitionEditPart) selectedObject;
				boolean isSourceAndTargetSelected = isTargetAndSourceForTransitionSelected(transition);
				if (!isSourceAndTargetSelected)
					return false;
			}
		}
		return true;
	}

	/**
	 * The GEF action base calls init during construction. The id makes this action the workbench
	 * copy handler, and it starts disabled.
	 */
	@Override
	protected void init() {
		setText(Messages.COPY);
		setId(ActionFactory.COPY.getId());
		setHoverImageDescriptor(Icons.COPY_TINY.getImageDescriptor());
		setImageDescriptor(Icons.COPY_TINY.getImageDescriptor());
		setDisabledImageDescriptor(Icons.COPY_DISABLED_TINY.getImageDescriptor());
		setEnabled(false);
	}

	@Override
	public void run() {

		// Create all lists
		List<BaseModel> compList = new ArrayList<>();
		Map<Integer, List<BaseModel>> map = new HashMap<>();
		List<ConnectionModel> connList = new ArrayList<>();
		List<TransitionModel> transList = new ArrayList<>();

		// A StartComponent can not be copied unless its parent is an unexecutable BPM
		List<?> srcList = getSelectedObjects();
		// This check runs before anything is collected, so a refused copy leaves the clipboard
		// contents unchanged.
		for (Object srcObj : srcList) {
			if (srcObj instanceof ComponentEditPart) {
				if (((ComponentEditPart) srcObj).getModel() instanceof StartComponent) {
					if (!Utils.isModelParentUnexecutableBPM((ComponentEditPart) srcObj)) {
						DialogFactory.openInformation(
								getWorkbenchPart().getSite().getShell(),
								Messages.CopyComponentAction_unable_copy,
								Messages.CopyComponentAction_start_selected);
						return;
					}
				}
			}
		}

		// Copy all necessary elements in the respective list.
		// The IFigure is needed to preserve the Z-layer of the original figure
		for (Object src : srcList) {
			// srcChildIndex is the figure's index among its parent's children. Later children are
			// painted above earlier ones, so the index stands for the Z position.
			IFigure srcFigure = ((AbstractGraphicalEditPart) src).getFigure();
			IFigure srcParent = ((AbstractGraphicalEditPart) src).getFigure()
					.getParent();
			int srcChildIndex = srcParent.getChildren()
					.lastIndexOf(srcFigure);

			Object o = ((EditPart) src).getModel();
			// LaneModel instances are left out even though they are ComponentModels. Components
			// sharing an index, such as ones under different parent figures, land in the same
			// bucket in selection order.
			if ((o instanceof ComponentModel) && !(o instanceof LaneModel)) {
				map.computeIfAbsent(srcChildIndex, k -> new ArrayList<>()).add((BaseModel) o);
			}

			else if (o instanceof ConnectionModel) {
				connList.add((ConnectionModel) o);
			}

			else if (o instanceof TransitionModel) {
				transList.add((TransitionModel) o);
			}
		}

		// Sort objects according its layer
		Object[] key = map.keySet().toArray();
		Arrays.sort(key);
		for (Object o : key) {
			compList.addAll(map.get(o));
		}

		// copy connection and transition elements to the end of the list.
		for (ConnectionModel c : connList) {
			compList.add(c);
		}
		for (TransitionModel t : transList) {
			compList.add(t);
		}
		// Put objects on the clipboard
		Clipboard.getDefault().setContents(compList);
	}
}
