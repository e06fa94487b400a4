/*
 * Shows a pool and the lanes inside it in the process designer. refreshVisuals paints the pool
 * figure from the model's outer rectangle, text and inner rectangle and then hands over to the
 * inherited refresh. getModelChildren supplies the pool's lanes as child models, and
 * propertyChange rebuilds the child parts when a lane is added or removed. A double-click on the
 * label or on empty space starts a rename, as it does on a lane.
 */
package de.lanritro.x4frontend.part.bpm;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.action.processdesigner.RenameComponentAction;
import de.lanritro.x4frontend.data.RectangleData;
import de.lanritro.x4frontend.data.TextData;
import de.lanritro.x4frontend.editor.processdesigner.ProcessDesignerEditor;
import de.lanritro.x4frontend.figure.PoolFigure;
import de.lanritro.x4frontend.model.bpm.LaneModel;
import de.lanritro.x4frontend.model.bpm.PoolModel;
import de.lanritro.x4frontend.part.editpolicy.PoolXYLayoutEditPolicy;
import de.lanritro.x4frontend.part.editpolicy.SelectionFeedbackPolicy;
import de.lanritro.x4frontend.part.shape.RectangleEditPart;

import java.beans.PropertyChangeEvent;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.requests.SelectionRequest;
import org.eclipse.jface.viewers.StructuredSelection;

public class PoolEditPart extends RectangleEditPart {

	@Override
	protected IFigure createFigure() {
		return new PoolFigure();
	}

	@Override
	public PoolModel getCastedModel() {
		return (PoolModel) getModel();
	}

	/**
	 * For refreshing the Visuals in the editor. This is only for the figure of the
	 * Pool.
	 */
	@Override
	protected void refreshVisuals() {

		PoolModel pool = getCastedModel();
		RectangleData outerRd = pool.getRectangleData();
		TextData textData = pool.getTextData();

		RectangleData innerRd = pool.getInnerRectangleData();

		PoolFigure poolFig = (PoolFigure) getFigure();

		// Painting happens before the inherited refresh, so that refresh works on a figure that
		// already holds the current geometry and text.
		poolFig.paintPool(outerRd, textData, innerRd);

		super.refreshVisuals();
	}

	/**
	 * GEF creates one child part for each lane returned here, in list order; LaneEditPart relies
	 * on that parent, because it casts its parent to PoolEditPart to set its bounds.
	 */
	@Override
	protected List<LaneModel> getModelChildren() {

		return getCastedModel().getLanes();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {

		final String propertyName = evt.getPropertyName();

		// Adding or removing a lane calls refreshChildren, which matches the child parts to
		// getLanes again, and the event then also goes to the inherited handler like every other
		// property.
		if ("Pool.laneAdded".equals(propertyName)) {

			refreshChildren();

			super.propertyChange(evt);
		} else if ("Pool.laneRemoved".equals(propertyName)) {

			refreshChildren();

			super.propertyChange(evt);
		} else {
			super.propertyChange(evt);
		}
	}

	@Override
	public void performRequest(Request req) {

		if (req.getType().equals(REQ_OPEN)) {
			final Point requestLoc = ((SelectionRequest) req).getLocation();

			IFigure figureAtLocation = getFigure().findFigureAt(requestLoc.x, requestLoc.y);

			if ((figureAtLocation instanceof Label) || (figureAtLocation == null)) {

				ProcessDesignerEditor pde = (ProcessDesignerEditor) FrontEnd.getDefault()
						.getActiveWorkbenchWindow().getActivePage().getActiveEditor();

				RenameComponentAction renameAction = new RenameComponentAction(pde);

				renameAction.setSelection(new StructuredSelection(this));

				if (renameAction.isEnabled()) {

					renameAction.run();
				}
			}
		} else {

			super.performRequest(req);
		}
	}

	@Override
	protected void createEditPolicies() {

		// Lanes are placed by the XY layout policy, which works with the constraints set in
		// LaneEditPart.refreshVisuals.
		installEditPolicy(EditPolicy.LAYOUT_ROLE, new PoolXYLayoutEditPolicy());

		installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, new SelectionFeedbackPolicy());

		super.createEditPolicies();
	}

}
