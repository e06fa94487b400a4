/*
 * Draws one lane inside a pool in the process designer and handles its editing. createFigure keeps
 * the figure in a field, refreshVisuals copies shapes, text, colors and line settings from the
 * lane model onto it and sets its bounds through the parent pool part's layout, a double-click on
 * the label or on empty space starts a rename, and deactivate disposes the figure.
 */
package de.lanritro.x4frontend.part.bpm;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.action.processdesigner.RenameComponentAction;
import de.lanritro.x4frontend.data.RectangleData;
import de.lanritro.x4frontend.data.TextData;
import de.lanritro.x4frontend.editor.processdesigner.ProcessDesignerEditor;
import de.lanritro.x4frontend.figure.LaneFigure;
import de.lanritro.x4frontend.model.bpm.LaneModel;
import de.lanritro.x4frontend.part.editpolicy.ComponentComponentEditPolicy;
import de.lanritro.x4frontend.part.editpolicy.SelectionFeedbackPolicy;
import de.lanritro.x4frontend.part.shape.RectangleEditPart;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.requests.SelectionRequest;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.graphics.RGB;

public class LaneEditPart extends RectangleEditPart {

	/**
	 * Set by createFigure and kept so that deactivate can dispose the same figure; stays null if
	 * no figure was ever created.
	 */
	private LaneFigure laneFigure;
	
	protected IFigure createFigure() {

		this.laneFigure = new LaneFigure();
		return laneFigure;
	}
	

	


	public LaneModel getCastedModel() {

		return (LaneModel) getModel();
	}

	/**
	 * For refreshing the Visuals in the editor. This is only for the figure of the Lane.
	 */
	@Override
	protected void refreshVisuals() {

		// Reads every value from the model on each call, so the figure shows the latest model
		// state after any refresh.
		LaneModel lane = getCastedModel();
		RectangleData outerRd = lane.getRectangleData();
		TextData textData = lane.getTextData();

		RectangleData innerRd = lane.getInnerRectangleData();

		LaneFigure laneFig = (LaneFigure) getFigure();

		// The outer rectangle, the text and the inner rectangle are all handed over in one call,
		// so the lane's parts are laid out from a single model snapshot.
		laneFig.paintLane(outerRd, textData, innerRd);

		RGB fillColor = (RGB) lane.getPropertyValue("Rectangle.FillColor");
		RGB lineColor = (RGB) lane.getPropertyValue("shape.lineColor");

		int lineWidth = Integer.parseInt((String) lane.getPropertyValue("shape.lineWidth"));

		laneFig.setBackgroundColor(getColor(fillColor));
		laneFig.setForegroundColor(getColor(lineColor));
		laneFig.setLineWidth(lineWidth);
		laneFig.setLineStyle(lane.getLineStyle());
		// Integer.MIN_VALUE for invisible outer line
		int fakeWidth = Integer.MIN_VALUE;
		// Overrides the width set a few lines above: with no line color the fake width is applied,
		// and with a color the parsed width stays as it was.
		laneFig.setLineWidth(lineColor == null ? fakeWidth : lineWidth);
		// Fill is switched on only when a fill color is set.
		laneFig.setFill(fillColor == null ? false : true);

		Dimension dimension = (Dimension) lane.getPropertyValue("baseComponent.size");
		Point currentLocation = (Point) lane.getPropertyValue("baseComponent.location");

		// Bounds come from the model's stored location and size, for example location (10, 40) and
		// size 300x120 give Rectangle(10, 40, 300, 120).
		Rectangle bounds = new Rectangle(currentLocation, dimension);
		// set layout constraints
		((PoolEditPart) getParent()).setLayoutConstraint(this, getFigure(), bounds);
	}

	/**
	 * A double-click arrives as REQ_OPEN with a location; only when it falls on a Label or on no
	 * figure does it start renaming, while any other request type goes to the inherited handling.
	 */
	@Override
	public void performRequest(Request req) {

		if (req.getType().equals(REQ_OPEN)) {
			final Point requestLoc = ((SelectionRequest) req).getLocation();

			IFigure figureAtLocation = getFigure().findFigureAt(requestLoc.x, requestLoc.y);

			if ((figureAtLocation instanceof Label) || (figureAtLocation == null)) {

				// The active editor is cast to ProcessDesignerEditor, so this rename path expects
				// the process designer to be the active editor.
				ProcessDesignerEditor pde = (ProcessDesignerEditor) FrontEnd.getDefault()
						.getActiveWorkbenchWindow().getActivePage().getActiveEditor();

				RenameComponentAction renameAction = new RenameComponentAction(pde);

				// The rename action acts on this edit part alone, and it runs only if it reports
				// itself enabled for that selection.
				renameAction.setSelection(new StructuredSelection(this));

				if (renameAction.isEnabled()) {

					renameAction.run();
				}
			}
		} else {

			super.performRequest(req);
		}
	}

	/**
	 * Unlike the pool's version this does not call super, so only these two roles are installed
	 * here and no layout role is added.
	 */
	@Override
	protected void createEditPolicies() {

		installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, new SelectionFeedbackPolicy());
		
		installEditPolicy(EditPolicy.COMPONENT_ROLE, new ComponentComponentEditPolicy());
	}

	@Override
	public void deactivate()
	{
		// The inherited deactivation runs first, and then the figure kept by createFigure is
		// disposed.
		super.deactivate();
		if(laneFigure != null)
		{
			laneFigure.dispose();
		}
	}
}
