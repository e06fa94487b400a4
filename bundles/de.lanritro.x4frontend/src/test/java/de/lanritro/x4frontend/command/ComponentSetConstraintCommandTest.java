/*
 * Tests ComponentSetConstraintCommand on a pool holding two lanes. A resize request is replayed
 * through redo, and the test checks that each lane's stored location and size properties end up
 * unchanged.
 */
package de.lanritro.x4frontend.command;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.lanritro.x4frontend.model.bpm.LaneModel;
import de.lanritro.x4frontend.model.bpm.PoolModel;
import de.lanritro.x4frontend.part.bpm.LaneEditPart;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.junit.jupiter.api.Test;

/** Resizing lanes: a lane edge that has no neighbouring lane is not moved. */
class ComponentSetConstraintCommandTest {

	/**
	 * Lanes get the x and width (33 and 277) that AddLaneCommand gives them in this same pool.
	 */
	private static LaneModel lane(int y, int height) {
		LaneModel lane = new LaneModel();
		lane.setPropertyValue("baseComponent.size", new Dimension(277, height));
		lane.setPropertyValue("baseComponent.location", new Point(33, y));
		return lane;
	}

	private static Rectangle bounds(LaneModel lane) {
		return new Rectangle((Point) lane.getPropertyValue("baseComponent.location"),
				(Dimension) lane.getPropertyValue("baseComponent.size"));
	}

	@Test
	void resizingTheBottomEdgeOfTheLastLaneLeavesTheLanesAsTheyWere() {
		PoolModel pool = new PoolModel();
		pool.setPropertyValue("baseComponent.size", new Dimension(300, 200));
		pool.setPropertyValue("baseComponent.location", new Point(10, 10));
		// This is the layout AddLaneCommand produces for this pool: the two lanes share the pixel
		// row at y=109, and the last lane ends at the pool's bottom, 210.
		LaneModel first = lane(10, 100), last = lane(109, 101);
		pool.addLane(first);
		pool.addLane(last);
		// The edit part is given only its model, with no viewer or figure.
		LaneEditPart lastEP = new LaneEditPart();
		lastEP.setModel(last);

		// The requested constraint moves the last lane's bottom from 210 to 240 (109+131), an edge
		// with no lane below it. The second argument is passed as null, and redo is called
		// directly.
		new ComponentSetConstraintCommand(lastEP, null, new ChangeBoundsRequest(RequestConstants.REQ_RESIZE_CHILDREN),
				new Rectangle(33, 109, 277, 131)).redo();

		// Both lanes must keep their old bounds: neither the resized lane nor its upper neighbour
		// changes.
		assertEquals(new Rectangle(33, 10, 277, 100), bounds(first));
		assertEquals(new Rectangle(33, 109, 277, 101), bounds(last));
	}
}
