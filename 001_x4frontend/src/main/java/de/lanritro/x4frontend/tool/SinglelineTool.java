/*
 * Draws a straight line with two left clicks. The first click starts a dashed rubber-band segment.
 * The second adds the end point, executes the create command that the process edit part returns
 * for a PolylineModel of the two zoom-independent points, and switches to a new
 * ExtendedSelectionTool. Any other button cancels a started line.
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

public class SinglelineTool extends LineTool {
	
	public SinglelineTool() {
		setDefaultCursor( new Cursor(null, Icons.LINE_CURSOR.getImage().getImageData(), 0, 0));
		// A dashed feedback line, where the polyline tools use dotted ones.
		feedback.setLineStyle(SWT.LINE_DASH);
	}
	
	@Override
	protected String getCommandName() {
		return "PolylineModel";
	}

	@Override
	public void mouseDown(MouseEvent me, EditPartViewer viewer) {
		super.mouseDown(me, viewer);
		if(me.button == 1) {
			if(viewer.getContents() instanceof ProcessEditPart) {
				if(state == DrawState.ON_DRAW) {
					lastPoint = getLocation().getCopy(); 
					lines.translateToRelative(lastPoint);
					lines.addPoint(lastPoint);
					// The end point is scaled like the start point; for example, (300, 120) at
					// zoom 1.5 becomes (200, 80).
					originalLines.addPoint(lastPoint.getCopy().scale(1d /((WorkflowProcessModel) viewer.getContents().getModel()).getZoomLevel()));
					this.state = DrawState.OFF_DRAW;
					removeFeedback(this.lines);
					// run the actual command
					PointList pointList = originalLines.getPoints();
					// Always builds a plain PolylineModel from the start and end points, with no
					// subclass hook as PolylineTool has.
					PolylineModel singleline= new PolylineModel(pointList);
					CreateRequest createReq = new ComponentCreateRequest(null, singleline);
					Command compCreateCommand = viewer.getContents().getCommand(createReq);
					this.executeCommand(compCreateCommand);
					lines = new Polyline();
					originalLines = new Polyline();
					removeFeedback(feedback);
					handleFinished();
					viewer.getEditDomain().setActiveTool(new ExtendedSelectionTool());
				} else {
					addFeedback(lines);
					lastPoint = getLocation().getCopy(); 
					lines.translateToRelative(lastPoint);
					lines.addPoint(lastPoint);
					originalLines.addPoint(lastPoint.getCopy().scale(1d /((WorkflowProcessModel) viewer.getContents().getModel()).getZoomLevel()));
					this.state = DrawState.ON_DRAW;
				}
			}
		} else {
			// Cancels a started line: the drawn point and all feedback are discarded and no
			// command runs.
			if(state == DrawState.ON_DRAW) {
				this.state = DrawState.OFF_DRAW;
				removeFeedback(this.lines);
				lines = new Polyline();
		        originalLines = new Polyline();
		        removeFeedback(feedback);
		        handleFinished();
			}
		}
	}
	
	
}
