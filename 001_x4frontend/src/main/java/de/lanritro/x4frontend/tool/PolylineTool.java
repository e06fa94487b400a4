/*
 * Draws a multi-point line: the first left click starts it and each further click adds a point. A
 * double click, or a click close to the first point, finishes it. Finishing builds a model from
 * the zoom-independent points via getModel, which PolygonTool overrides, then wraps it in a
 * ComponentCreateRequest and executes the command the process edit part returns. Any other button
 * discards the line.
 */
package de.lanritro.x4frontend.tool;

import de.lanritro.x4frontend.command.request.ComponentCreateRequest;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.model.shape.PolylineModel;
import de.lanritro.x4frontend.part.ProcessEditPart;
import de.lanritro.x4frontend.ui.Icons;

import org.eclipse.draw2d.Polyline;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Cursor;

public class PolylineTool extends LineTool {
	
	public PolylineTool() {
		setDefaultCursor( new Cursor(null, Icons.POLYLINE_CURSOR.getImage().getImageData(), 0, 0));
		feedback.setLineStyle(SWT.LINE_DOT);
	}
	
	protected String getCommandName() {
		return "PolylineModel";
	}

	/**
	 * Hook for subclasses to choose the shape class created from the finished point list.
	 */
	protected PolylineModel getModel(PointList pointList) {
		return new PolylineModel(pointList) ;
	}
	
	
	@Override
	public void mouseDoubleClick(MouseEvent e, EditPartViewer viewer) {
		super.mouseDoubleClick(e, viewer);
		if(viewer.getContents() instanceof ProcessEditPart) {
			if(state == DrawState.ON_DRAW) {
				this.state = DrawState.OFF_DRAW;
				removeFeedback(this.lines);
				
				// Uses originalLines, not lines, so the model receives coordinates divided by the
				// zoom level.
				PointList pointList = originalLines.getPoints();
				PolylineModel polyline = getModel(pointList);
				CreateRequest createReq = new ComponentCreateRequest(null, polyline);
				Command compCreateCommand = viewer.getContents().getCommand(createReq);
				this.executeCommand(compCreateCommand);
				
				
				lines = new Polyline();
		        originalLines = new Polyline();
		        removeFeedback(feedback);
		        handleFinished();
		        // Only the double-click path hands over to a new ExtendedSelectionTool.
		        viewer.getEditDomain().setActiveTool(new ExtendedSelectionTool());
			}
		}	
	}
	
	@Override
	public void mouseDown(MouseEvent me, EditPartViewer viewer) {
		super.mouseDown(me, viewer);
		
		
		if(me.button == 1) {
			if(viewer.getContents() instanceof ProcessEditPart) {
				if(state == DrawState.ON_DRAW) {
					lastPoint = getLocation().getCopy(); 
					lines.translateToRelative(lastPoint);
					
					// getDistance2 returns the squared distance, so the line closes within about
					// 5.5 pixels of the start. For example, a click 3 and 4 pixels away gives 9 +
					// 16 = 25 < 30 and closes the line. The closing point itself is not added, so
					// the model ends at the last added point.
					if (lastPoint.getDistance2(this.firstPoint)<30){
						this.state = DrawState.OFF_DRAW;
						removeFeedback(this.lines);
	
						PolylineModel polyline=getModel(originalLines.getPoints());
						CreateRequest createReq = new ComponentCreateRequest(null, polyline);
						Command compCreateCommand = viewer.getContents().getCommand(createReq);
						this.executeCommand(compCreateCommand);
						
						lines = new Polyline();
						originalLines = new Polyline();
						removeFeedback(feedback);
						// This path does not set a selection tool, unlike the double-click path.
						handleFinished();
						
					}else{
						lines.addPoint(lastPoint);
						originalLines.addPoint(lastPoint.getCopy().scale(1d /((WorkflowProcessModel) viewer.getContents().getModel()).getZoomLevel()));
					}
					
				} else {
					addFeedback(lines);
					lastPoint = getLocation().getCopy(); 
					lines.translateToRelative(lastPoint);
					lines.addPoint(lastPoint);
					// firstPoint shares the object with lastPoint, but lastPoint gets a fresh copy
					// on every later click, so firstPoint keeps the start position.
					firstPoint = lastPoint;
					originalLines.addPoint( lastPoint.getCopy().scale(1d /((WorkflowProcessModel) viewer.getContents().getModel()).getZoomLevel()));
					this.state = DrawState.ON_DRAW;
				}
			}
		} else {
			// Other buttons discard the points drawn so far without creating anything.
			if(state == DrawState.ON_DRAW) {
				this.state = DrawState.OFF_DRAW;
				removeFeedback(this.lines);
				lines = new Polyline();
		        originalLines = new Polyline();
		        removeFeedback(feedback);
			}
		}	
	}
}
