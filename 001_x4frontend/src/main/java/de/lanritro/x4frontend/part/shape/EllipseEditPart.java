/*
 * Edit part for an ellipse whose figure is a single draw2d Ellipse, placed from the model's
 * location and size and styled from its line and fill properties. refreshVisuals re-applies that
 * style and then hands on to the superclass refresh.
 */
package de.lanritro.x4frontend.part.shape;

import de.lanritro.x4frontend.model.shape.Ellipse;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.RGB;

public class EllipseEditPart extends ShapeEditPart
{

	@Override
	protected IFigure createFigure()
	{
		Ellipse model = getCastedModel();

		Point l = (Point) model.getPropertyValue("baseComponent.location"); //$NON-NLS-1$
		Dimension s = (Dimension) model.getPropertyValue("baseComponent.size"); //$NON-NLS-1$
        
		// The line width is stored as a String; a non-numeric value throws NumberFormatException.
		int sw = Integer.parseInt((String)model.getPropertyValue("shape.lineWidth")); //$NON-NLS-1$
		RGB sc = (RGB)model.getPropertyValue("shape.lineColor"); //$NON-NLS-1$
		RGB fc = (RGB)model.getPropertyValue("Ellipse.FillColor"); //$NON-NLS-1$

		org.eclipse.draw2d.Ellipse ellipse = new org.eclipse.draw2d.Ellipse();
		
		ellipse.setBounds(new Rectangle(l, s));
		ellipse.setBackgroundColor(getColor(fc));
		ellipse.setLineWidth(sw);
		ellipse.setForegroundColor(getColor(sc)); 
		// The ellipse is filled only when a fill colour is set.
		ellipse.setFill(fc != null); 

		return ellipse;
	}
	
	@Override
	public Ellipse getCastedModel()
	{
	    return (Ellipse) getModel();
	}
	
	@Override
	protected void refreshVisuals()
	{
    	Ellipse model = getCastedModel();
    	org.eclipse.draw2d.Ellipse ellipse  = (org.eclipse.draw2d.Ellipse)this.getFigure();
    	RGB fillColor = (RGB)model.getPropertyValue("Ellipse.FillColor"); //$NON-NLS-1$
    	RGB lineColor = (RGB)model.getPropertyValue("shape.lineColor"); //$NON-NLS-1$
    	int lineWidth = Integer.parseInt((String)model.getPropertyValue("shape.lineWidth")); //$NON-NLS-1$

		 ellipse.setBackgroundColor(getColor(fillColor)); 
		 ellipse.setLineWidth(lineWidth);
		 ellipse.setForegroundColor(getColor(lineColor)); 
		 // Without a line colour, the width set just above is replaced by Integer.MIN_VALUE; with
		 // one, the model's parsed width stays.
		 int fakeWidth = Integer.MIN_VALUE;
		 ellipse.setLineWidth(lineColor == null ? fakeWidth : lineWidth);
		 ellipse.setFill(fillColor != null); 
		 
		 super.refreshVisuals();
	}
		
}
