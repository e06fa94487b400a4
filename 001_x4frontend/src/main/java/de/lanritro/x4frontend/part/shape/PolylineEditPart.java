/*
 * Shows a PolylineModel as a draw2d Polyline wrapped as the single child of a container Figure
 * laid out by a ToolbarLayout. createFigure builds the line from the point list, line colour and
 * line width. refreshVisuals gets the line back as child 0, reapplies those values and passes the
 * line's bounds as the constraint both in the container and to the parent part, so the position
 * comes from the points. The polygon part extends this class and keeps the same child-0 structure.
 */
package de.lanritro.x4frontend.part.shape;

import de.lanritro.x4frontend.model.shape.PolylineModel;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Polyline;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;

/** This part class is responsible for polylines.
 */
public class PolylineEditPart extends ShapeEditPart {

	@Override
	protected IFigure createFigure() {

		PolylineModel model= getCastedModel();
		Figure figure=new  Figure();
		figure.setLayoutManager(new ToolbarLayout());
		// This anonymous subclass turns on antialiasing and high interpolation on every paint
		// before the normal drawing, so lines are drawn smoothed.
		Polyline polyline = new org.eclipse.draw2d.Polyline(){
			@Override
			public void paint(Graphics graphics){
				graphics.setAntialias(SWT.ON);
				graphics.setInterpolation(SWT.HIGH);
				super.paint(graphics);
			}
		};
		polyline.setPoints(((PointList)model.getPropertyValue("PolylineModel.PointList")));
		polyline.setForegroundColor(getColor((RGB)model.getPropertyValue("shape.lineColor")));
		// The line width is stored as a String; a value that is not a number makes parseInt throw
		// NumberFormatException.
		polyline.setLineWidth((Integer.parseInt((String)model.getPropertyValue("shape.lineWidth"))));

		figure.add(polyline);
		return figure;
	} //createFigure

	@Override
	public PolylineModel getCastedModel() {
		return (PolylineModel)getModel();
	}

	@Override
	protected void refreshVisuals() {

		PolylineModel model= getCastedModel();
		// Assumes the container built in createFigure holds the polyline at index 0.
		Polyline polyline = (Polyline)getFigure().getChildren().get(0);//use the containerFigure

		RGB lineColor=(RGB)model.getPropertyValue("shape.lineColor");
		int lineWidth=Integer.parseInt((String)model.getPropertyValue("shape.lineWidth"));

		polyline.setForegroundColor(getColor(lineColor));
		polyline.setLineWidth(lineWidth);

		PointList pointlist = (PointList)model.getPropertyValue("PolylineModel.PointList");
		// Setting the points first means the polyline's getBounds used next reflects the new
		// shape.
		polyline.setPoints(pointlist);

	    //Set the bounds of the containerfigure.
	    getFigure().setConstraint(polyline, polyline.getBounds());
	    ((GraphicalEditPart)getParent()).setLayoutConstraint(this, getFigure(),polyline.getBounds());
	} //refreshVisuals

} //PolylineEditPart
