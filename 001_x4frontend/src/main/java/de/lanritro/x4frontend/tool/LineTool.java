/*
 * Base for tools that draw lines click by click. It holds the draw state and three polylines that
 * subclasses fill on mouse clicks. While a line is being drawn, each mouse move redraws the
 * feedback polyline as one segment from lastPoint to the pointer.
 */
package de.lanritro.x4frontend.tool;

import org.eclipse.draw2d.Polyline;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.tools.AbstractTool;
import org.eclipse.swt.events.MouseEvent;

public abstract class LineTool extends AbstractTool {

	protected enum DrawState {
	    ON_DRAW,
	    OFF_DRAW
	}
	
	protected DrawState state = DrawState.OFF_DRAW;
	/**
	 * Clicked points in figure-relative coordinates, shown as feedback; originalLines holds the
	 * same points divided by the zoom level for the model.
	 */
	protected Polyline lines=new Polyline();
	protected Polyline originalLines=new Polyline();
	protected Polyline feedback = new Polyline();
	protected Point lastPoint;
	/** startpoint of the line **/
	protected Point firstPoint;
	
	@Override
	public void deactivate() {
		if (state == DrawState.ON_DRAW) {
			removeFeedback(lines);
			removeFeedback(feedback);
		}		
	}
	

	@Override
	public void mouseMove(MouseEvent me, EditPartViewer viewer) {
	    super.mouseMove(me, viewer);
	    if(state == DrawState.ON_DRAW) {
	    	// Any exception from removing the old feedback figure is ignored, so the segment is
	    	// always redrawn.
	    	try {
		        removeFeedback(feedback);
	    	} catch(Exception e) {
	    		// do nothing
	    	}
	        feedback.removeAllPoints();
	        feedback.addPoint(lastPoint);
	        Point current = getLocation().getCopy();
	        lines.translateToRelative(current);
	        feedback.addPoint(current);
	        addFeedback(feedback);
	    }
	}
	

}
