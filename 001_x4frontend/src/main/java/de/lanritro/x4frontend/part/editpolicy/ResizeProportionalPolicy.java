/*
 * Resize policy for block arrows. It offers handles on all four sides and four corners, each
 * driven by a tracker that corrects the requested size so the width stays at least twice the
 * height.
 */
package de.lanritro.x4frontend.part.editpolicy;

import de.lanritro.x4frontend.part.shape.BlockArrowEditPart;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.editpolicies.ResizableEditPolicy;
import org.eclipse.gef.handles.ResizableHandleKit;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.tools.ResizeTracker;

public class ResizeProportionalPolicy extends ResizableEditPolicy {

	@Override
	protected List createSelectionHandles() {
		List handles = new ArrayList();
		GraphicalEditPart part = (GraphicalEditPart) getHost();
		ResizableHandleKit.addMoveHandle(part, handles);
		for (int direction : new int[] { PositionConstants.NORTH, PositionConstants.SOUTH, PositionConstants.EAST, PositionConstants.WEST,
				PositionConstants.NORTH_EAST, PositionConstants.NORTH_WEST, PositionConstants.SOUTH_EAST, PositionConstants.SOUTH_WEST })
			ResizableHandleKit.addHandle(part, handles, direction, getResizeTracker(direction), Cursors.getDirectionalCursor(direction));
		return handles;
	}

	protected ResizeTracker getResizeTracker(int direction) {
	    ResizeTracker resizeTracker = new ResizeTracker((GraphicalEditPart) getHost(), direction) {
	    	@Override
	    	protected void updateSourceRequest() {
	    		super.updateSourceRequest();
	    		// After GEF computes the raw size delta, the request is rewritten only when the
	    		// resulting height, doubled, would exceed the resulting width. Otherwise the
	    		// original delta stands.
	    		ChangeBoundsRequest changeBoundsRequest = (ChangeBoundsRequest) getSourceRequest();
	    		Dimension baseSizeDelta = changeBoundsRequest.getSizeDelta();

				// at least keep aspect in range
	    		BlockArrowEditPart blockArrowEditPart = (BlockArrowEditPart) getHost();
	    		Dimension dimension = blockArrowEditPart.getFigure().getSize();

				// if (height per corner +delta ) * 2 > (width + delta)
				if((baseSizeDelta.height + dimension.height) * 2 > baseSizeDelta.width + dimension.width) {
					int deltaWidth = 0;
					int deltaHeight = 0;

					// East or west drags set the width to twice the new height: a 100 by 40 arrow
					// dragged to width 60 gets a width delta of 80 - 100 = -20, ending at 80 by
					// 40. All other directions, corners included, derive the height from the new
					// width by integer division: 100 by 40 dragged south by +20 gets a height
					// delta of 100/2 - 40 = 10, ending at 100 by 50.
					int resizeDirection = changeBoundsRequest.getResizeDirection();
					switch (resizeDirection) {
					case PositionConstants.WEST:
					case PositionConstants.EAST:
						deltaHeight = baseSizeDelta.height;
						deltaWidth = (baseSizeDelta.height + dimension.height) * 2 - dimension.width;
						break;

					default:
						deltaHeight = (baseSizeDelta.width + dimension.width) / 2 - dimension.height;
						deltaWidth = baseSizeDelta.width;
					}

					changeBoundsRequest.setSizeDelta(new Dimension(deltaWidth, deltaHeight));
				}

	    	}
	    };
	    return resizeTracker;
	}

}
