/*
 * Lets the user connect two diagram elements with two left clicks in a process editor. The first
 * click on a component that is not a lane records it as the source and starts a rubber-band line.
 * The second such click records the target and, if it differs from the source, executes a
 * TransitionCreateCommand of the configured type. Drawing uses LineTool's shared state and
 * polylines, and LineTool's mouseMove draws the segment from the last point to the pointer.
 * Subclasses only supply the transition type and the two cursors.
 */
package de.lanritro.x4frontend.tool;

import de.lanritro.x4frontend.command.TransitionCreateCommand;
import de.lanritro.x4frontend.model.connection.TransitionType;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.part.BaseComponentEditPart;
import de.lanritro.x4frontend.part.ProcessEditPart;
import de.lanritro.x4frontend.part.bpm.LaneEditPart;

import org.eclipse.draw2d.Polyline;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Cursor;

public abstract class AbstractTransitionTool extends LineTool {

	private BaseComponentEditPart sourceEditPart;

	private BaseComponentEditPart targetEditPart;

	/**
	 * Kind of transition passed to every TransitionCreateCommand this tool creates; it is fixed
	 * per subclass.
	 */
	private TransitionType type;

	public AbstractTransitionTool(TransitionType type, Cursor defaultCursor, Cursor disabledCursor) {
		super();
		this.type = type;
		setDefaultCursor(defaultCursor);
		setDisabledCursor(disabledCursor);
	}

	protected String getCommandName() {
		return "TransitionModel";
	}

	@Override
	public void mouseDown(MouseEvent me, EditPartViewer viewer) {
		super.mouseDown(me, viewer);
		if (me.button == 1) {
			// finish the current line (run a command):
			if (viewer.getContents() instanceof ProcessEditPart) {
				EditPart ep = viewer.findObjectAt(new org.eclipse.draw2d.geometry.Point(me.x, me.y));
				// Only components other than lanes can be endpoints, so clicks on lanes or empty
				// canvas do nothing.
				if (ep instanceof BaseComponentEditPart && !(ep instanceof LaneEditPart)) {
					// target
					if (state == LineTool.DrawState.ON_DRAW) {
						lastPoint = getLocation().getCopy();
						lines.translateToRelative(lastPoint);
						lines.addPoint(lastPoint);
						// Stores the point divided by the zoom level. For example, a click at
						// (200, 100) at zoom 2.0 is stored as (100, 50), so originalLines holds
						// zoom-independent coordinates.
						originalLines.addPoint(lastPoint.getCopy()
								.scale(1d / ((WorkflowProcessModel) viewer.getContents().getModel()).getZoomLevel()));
						this.state = LineTool.DrawState.OFF_DRAW;
						removeFeedback(this.lines);
						handleFinished();
						targetEditPart = (BaseComponentEditPart) ep;
						// Clicking the source again creates no transition, but the tool still
						// resets and hands over to the selection tool below.
						if (!sourceEditPart.equals(targetEditPart)) {
							TransitionCreateCommand command = new TransitionCreateCommand(sourceEditPart, targetEditPart,
									type);
							executeCommand(command);
							handleFinished();
						}
						this.state = LineTool.DrawState.OFF_DRAW;
						lines = new Polyline();
						originalLines = new Polyline();
						removeFeedback(feedback);
						handleFinished();
						// After each finished line the editor switches to a new
						// ExtendedSelectionTool.
						viewer.getEditDomain().setActiveTool(new ExtendedSelectionTool());
					} else { // begin the current line:
						sourceEditPart = (BaseComponentEditPart) ep;
						addFeedback(lines);
						lastPoint = getLocation().getCopy();
						lines.translateToRelative(lastPoint);
						lines.addPoint(lastPoint);
						originalLines.addPoint(lastPoint.getCopy()
								.scale(1d / ((WorkflowProcessModel) viewer.getContents().getModel()).getZoomLevel()));
						this.state = LineTool.DrawState.ON_DRAW;
					}
				}
			}
		} else {
			// Undo the current operation
			if (state == LineTool.DrawState.ON_DRAW) {
				// Any button other than the left one cancels a started line: it clears both
				// polylines and the feedback without running a command.
				this.state = LineTool.DrawState.OFF_DRAW;
				removeFeedback(lines);
				lines = new Polyline();
				originalLines = new Polyline();
				removeFeedback(feedback);
				handleFinished();
			}
		}

	}

	@Override
	public void mouseMove(MouseEvent me, EditPartViewer viewer) {
		super.mouseMove(me, viewer);
		if (viewer.getContents() instanceof ProcessEditPart) {
			EditPart ep = viewer.findObjectAt(new Point(me.x, me.y));
			if (ep instanceof BaseComponentEditPart && !(ep instanceof LaneEditPart)) {
				// Shows the default cursor over a valid endpoint and the disabled cursor
				// elsewhere, matching the test that mouseDown applies.
				setCursor(getDefaultCursor());
			} else {
				setCursor(getDisabledCursor());
			}
		}
	}

}
