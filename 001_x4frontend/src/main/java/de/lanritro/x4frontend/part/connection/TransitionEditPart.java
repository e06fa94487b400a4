/*
 * Bridges a transition model and its draw2d connection figure in a GEF editor. createFigure builds
 * the figure once from the model's line style, decorations, stroke color, label text and router,
 * and propertyChange then pushes each later model change onto that figure. The part listens to the
 * model only while active, so activate and deactivate tie listener registration to the GEF
 * lifecycle. refreshVisuals turns model bendpoints into relative routing constraints, lays the
 * figure out, then writes the routed points and the label midpoint back into the model, so
 * geometry flows both ways. A feedback policy thickens and recolors the line while a request
 * targets it.
 */
package de.lanritro.x4frontend.part.connection;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.figure.LabelConnectionLocator;
import de.lanritro.x4frontend.figure.TransitionFigure;
import de.lanritro.x4frontend.model.connection.ConnectionBendpoint;
import de.lanritro.x4frontend.model.connection.TransitionModel;
import de.lanritro.x4frontend.part.editpolicy.TransitionDeletePolicy;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LayoutManager;
import org.eclipse.draw2d.RelativeBendpoint;
import org.eclipse.draw2d.RoutingAnimator;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.editparts.AbstractConnectionEditPart;
import org.eclipse.gef.editpolicies.ConnectionEndpointEditPolicy;
import org.eclipse.gef.editpolicies.GraphicalEditPolicy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 * Connection between two components. The model must be expressed as
 * <code>TransitionModel</code> and the view is expressed as
 * <code>TransitionFigure</code>.
 * 
 */
public class TransitionEditPart extends AbstractConnectionEditPart implements PropertyChangeListener {
	
	/**
	 * Font family name passed with LABEL_TEXT_SIZE and SWT.NORMAL to the application's font lookup
	 * in createLabel.
	 */
	private final String MICROSOFT_SANS_SERIF = "Microsoft Sans Serif";
	
	/**
	 * Foreground color the target feedback policy puts on the line while a request targets this
	 * connection.
	 */
	private final Color CONNECTION_HIGHLIGHTEDCOLOR = ColorConstants.red;
	/**
	 * Font height for the connection label; createLabel is its only user.
	 */
	private final int LABEL_TEXT_SIZE = 7;
	
	
	/**
	 * The IFigure is initialized with the shape transition properties
	 * given on the TransitionModel with which this editpart is associated.
	 */
	@Override
	protected IFigure createFigure() {
		TransitionFigure transitionFigure = new TransitionFigure();
		// Registers draw2d's shared RoutingAnimator as routing listener, so changes of this
		// connection's route can take part in draw2d animation.
		transitionFigure.addRoutingListener(RoutingAnimator.getDefault());
		
		// Initial values come from the model's text getters, while later changes arrive in
		// propertyChange as indices into the TransitionModel item lists.
		transitionFigure.setTransitionLineStyle( getCastedModel().getLineStyleText());
		transitionFigure.setTransitionLineSourceDecoration( getCastedModel().getLineSourceDecoratorText());
		transitionFigure.setTransitionLineTargetDecoration( getCastedModel().getLineTargetDecoratorText());
		transitionFigure.setTransitionLineColor( getCastedModel().getTransitionData().getStrokeColor());

		/* Add the label */
		transitionFigure.add(createLabel(
				(String)getCastedModel().getPropertyValue("connection.label")),
				new LabelConnectionLocator(transitionFigure, 0));
		
		// The router follows the model's router type; a "linetarget.router" event replaces it on
		// the live figure.
		transitionFigure.setConnectionRouter( getCastedModel().getLineRouterType().getRouter());
		return transitionFigure;
	}

	@Override
	public void activate() {
		// The guard keeps the listener from being added twice on repeated calls, which would
		// deliver every model event twice.
		if (!isActive()) {
			super.activate();
			((TransitionModel) getModel()).addPropertyChangeListener(this);
		}
	}

	@Override
	public void deactivate() {
		// Removes the listener only once, matching activate.
		if (isActive()) {
			super.deactivate();
			((TransitionModel) getModel()).removePropertyChangeListener(this);
		}
	}

	/**
	 * Throws ClassCastException if the model is not a TransitionModel.
	 */
	public TransitionModel getCastedModel() {
		return (TransitionModel) getModel();
	}

	/**
	 * Edit policy.
	 */
	@Override
	protected void createEditPolicies() {
		installEditPolicy(EditPolicy.CONNECTION_ENDPOINTS_ROLE,
				new ConnectionEndpointEditPolicy());
		installEditPolicy(EditPolicy.CONNECTION_ROLE, new TransitionDeletePolicy());// required!
		// The figure field is read when the policy is built, so the figure is created during
		// createEditPolicies; getModel below refers to this edit part's model.
		installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, new GraphicalEditPolicy() {
			// Gibt an, wie die Connection selected wird
			TransitionFigure transitionFigure = (TransitionFigure) getFigure();

			public void eraseTargetFeedback(Request request) {
				// Returns the line to its default width after the highlight added in
				// showTargetFeedback.
				transitionFigure.setLineWidth(Math.round(TransitionFigure.getDefaultLineWidth()));
				// restore the model's stroke color
				transitionFigure.setTransitionLineColor( ((TransitionModel) getModel()).getTransitionData().getStrokeColor());
			}

			public void showTargetFeedback(Request request) {
				// One unit wider than the default, rounded to an int as setLineWidth needs.
				transitionFigure.setLineWidth(Math.round(TransitionFigure.getDefaultLineWidth() + 1));
				transitionFigure.setForegroundColor(CONNECTION_HIGHLIGHTEDCOLOR);
			}
		});
	}

	/**
	 * Updates the graphical representation of the connection.
	 */
	@Override
	public void refreshVisuals() {
		TransitionFigure transitionFigure = (TransitionFigure) getFigure();
		LayoutManager layoutManager = transitionFigure.getLayoutManager();
		// Constraints are rebuilt first so the layout below routes with the model's current
		// bendpoints.
		refreshBendpoints();

		transitionFigure.layout();
		// Layout and update run before the loop so getPoints and the midpoint reflect the new
		// route.
		transitionFigure.getUpdateManager().performUpdate();

		for (Object child : transitionFigure.getChildren()) {
			if (child instanceof Label) {
				Label label = (Label) child;
				// Assumes the label's constraint is the LabelConnectionLocator attached in
				// createFigure; any other constraint fails the cast.
				LabelConnectionLocator locatorLabel =
						(LabelConnectionLocator) layoutManager.getConstraint(label);

				// The locator gets the label's preferred width so it can place the label by its
				// real text size.
				locatorLabel.setLabelWidth(label.getPreferredSize().width);
				
				/* Adjust the position for the label of a horizontal connection */
				if (isMidHorizontal(transitionFigure)) {
					
					// For a horizontal line the stored location drops 10 pixels below the
					// midpoint, draw2d y growing downward; a route from (0,50) to (100,50) stores
					// (50,60).
					Point loc = transitionFigure.getPoints().getMidpoint().getTranslated(0, 10);
					getCastedModel().getLabelData().setLocation(loc);
					// Label data and text data get the same location.
					getCastedModel().getTextData().setLocation(loc);
				} else {
					
					Point loc = transitionFigure.getPoints().getMidpoint();
					getCastedModel().getLabelData().setLocation(loc);
					getCastedModel().getTextData().setLocation(loc);
				}
			}
		}
		// Stores the routed point list in the model so it matches what is drawn.
		getCastedModel().getTransitionData().setPoints(transitionFigure.getPoints());
	}

	/**
	 * Evaluates whether the connection between the source and target horizontal.
	 * 
	 * @param tf the TransitionFigure
	 * @return true if the connection between the source and target horizontal.
	 */
	private boolean isMidHorizontal(TransitionFigure tf) {
		// Only start and end y are compared, so a route from (10,40) to (200,40) counts as
		// horizontal even when bendpoints lift its middle.
		if (tf.getStart().y == tf.getEnd().y)
			return true;
		return false;
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		String property = event.getPropertyName();
		Integer index;

		Object value = event.getNewValue();
		TransitionFigure transitionFig = (TransitionFigure) getFigure();

		// Style and decorator events carry an Integer index; a value outside the item list makes
		// get throw.
		if ("line.style".equals(property)) {

			index = (Integer) value;
			String linestyle = TransitionModel.lineStyleItems.get(index);
			transitionFig.setTransitionLineStyle(linestyle);

		} else if ("linesource.decorator".equals(property)) {

			index = (Integer) value;
			String decoration = TransitionModel.lineSourceDecorationItems.get(index);
			transitionFig.setTransitionLineSourceDecoration(decoration);

		} else if ("linetarget.decorator".equals(property)) {

			index = (Integer) value;
			String decoration = TransitionModel.lineTargetDecorationItems.get(index);
			transitionFig.setTransitionLineTargetDecoration(decoration);

		} else if ("line.color".equals(property)) {

			// Color events carry the RGB itself rather than an index.
			transitionFig.setTransitionLineColor((RGB) value);

		} else if ("connection.label".equals(property)) {
			// The text is set before refreshVisuals so the locator measures the new label width.
			refreshLabel();
			refreshVisuals();
		}

		if ("connection.bendpoint".equals(property)) {
			refreshBendpoints();
			refreshVisuals();
		}

		if ("linetarget.router".equals(property)) {

			// The router is swapped before the constraints are rebuilt and the figure laid out
			// again.
			transitionFig.setConnectionRouter(getCastedModel().getLineRouterType().getRouter());
			refreshBendpoints();

			refreshVisuals();
		}
	}

	/**
	 * Update the constraints of connected transitions.
	 */
	@SuppressWarnings("unchecked")
	protected void refreshBendpoints() {
		List<ConnectionBendpoint> modelConstraint = getCastedModel().getBendpoints();
		List<RelativeBendpoint> figureConstraint = new ArrayList<RelativeBendpoint>();

		for (int i = 0; i < modelConstraint.size(); i++) {
			ConnectionBendpoint wbp = modelConstraint.get(i);
			// Each bendpoint is tied to this connection figure, so it moves relative to the
			// connection's endpoints.
			RelativeBendpoint rbp = new RelativeBendpoint(getConnectionFigure());

			rbp.setRelativeDimensions(
					wbp.getFirstRelativeDimension(),
					wbp.getSecondRelativeDimension());

			// Spreads weights evenly between source and target: three bendpoints get 0.25, 0.5 and
			// 0.75; none yields an empty constraint list.
			rbp.setWeight((i + 1) / (float) (modelConstraint.size() + 1));
			figureConstraint.add(rbp);
		}
		// Replaces the whole routing constraint, so stale bendpoints never survive a refresh.
		getConnectionFigure().setRoutingConstraint(figureConstraint);
	}

	/**
	 * Creates a label.
	 */
	public Label createLabel(String text) {
		Label label = new Label(text);
		label.setFont(FrontEnd.getDefault().initFont(MICROSOFT_SANS_SERIF, LABEL_TEXT_SIZE, SWT.NORMAL));
		label.setForegroundColor(ColorConstants.darkGray);

		// An opaque label paints its background, hiding the line behind the text.
		label.setOpaque(true);
		return label;
	}

	/**
	 * Refreshes the label of the figure belonging to this edit part.
	 */
	private void refreshLabel() {
		TransitionFigure transFigure = (TransitionFigure) getFigure();

		for (Object child : transFigure.getChildren()) {
			if (child instanceof Label) {
				Label label = (Label) child;
				// Every Label child gets the model's current label value.
				label.setText((String) getCastedModel().getPropertyValue("connection.label"));
			}
		}
	}
}
