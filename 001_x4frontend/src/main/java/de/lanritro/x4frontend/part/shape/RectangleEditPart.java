/*
 * Draws a model Rectangle as a draw2d RectangleFigure. createFigure sets the bounds from location
 * and size, then the colours, line width, opacity and line style. refreshVisuals reapplies the
 * colours, line width, style and fill from the model's properties. It then calls the base
 * refreshVisuals, which sets the parent's layout constraint from location and size. The model
 * class and draw2d's geometry Rectangle share a simple name, so the draw2d type is always written
 * fully qualified.
 */
package de.lanritro.x4frontend.part.shape;

import de.lanritro.x4frontend.model.shape.Rectangle;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.RGB;

/** This part class is responsible for rectangles.
 */
public class RectangleEditPart extends ShapeEditPart {

	@Override
	protected IFigure createFigure() {

		de.lanritro.x4frontend.model.shape.Rectangle model = getCastedModel();

		Point location = (Point)model.getPropertyValue("baseComponent.location");
		Dimension size = (Dimension)model.getPropertyValue("baseComponent.size");
		int lineWidth = Integer.parseInt((String)model.getPropertyValue("shape.lineWidth"));
		RGB lineColor =(RGB)model.getPropertyValue("shape.lineColor");
		RGB fillColor = (RGB)model.getPropertyValue("Rectangle.FillColor");

		RectangleFigure f = new RectangleFigure();
		// The draw2d geometry Rectangle needs its full name because the imported simple name
		// Rectangle is the model class; for example, location (10,20) and size (100,50) give a box
		// from x 10 to 110 and y 20 to 70.
		f.setBounds(new org.eclipse.draw2d.geometry.Rectangle(location,size));
		f.setBackgroundColor(getColor(fillColor));
		f.setLineWidth(lineWidth);
		f.setForegroundColor(getColor(lineColor));
		// The figure is opaque only when a fill colour is set, so a rectangle without a fill
		// colour leaves its background unpainted.
		f.setOpaque(fillColor!=null ? true:false);
		f.setLineStyle(model.getLineStyle());
		return f;

	}

	@Override
	public de.lanritro.x4frontend.model.shape.Rectangle getCastedModel() {
		return (de.lanritro.x4frontend.model.shape.Rectangle)getModel();
	}

	@Override
	protected void refreshVisuals() {

		de.lanritro.x4frontend.model.shape.Rectangle rectangle=getCastedModel();
		RectangleFigure figure=(RectangleFigure)getFigure();

		RGB fillColor = (RGB)rectangle.getPropertyValue("Rectangle.FillColor");
		RGB lineColor = (RGB)rectangle.getPropertyValue("shape.lineColor");
		int lineWidth =Integer.parseInt((String)rectangle.getPropertyValue("shape.lineWidth"));

		figure.setBackgroundColor(getColor(fillColor));
		figure.setForegroundColor(getColor(lineColor));
		figure.setLineWidth(lineWidth);
		figure.setLineStyle(rectangle.getLineStyle());
		//if the Color is null(Default, transparent) then use a dummy line width.
		figure.setLineWidth(lineColor==null ? Integer.MIN_VALUE : lineWidth);
		//use the Fill color
		figure.setFill(fillColor!=null);

		// Runs last, so the base class sets the layout constraint from the model's location and
		// size after the figure's look has been updated.
		super.refreshVisuals();

	} //refreshVisuals

} //RectangleEditPart
