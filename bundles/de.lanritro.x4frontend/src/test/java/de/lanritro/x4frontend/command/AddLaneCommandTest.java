/*
 * Tests AddLaneCommand on a pool that is 300 by 200 at (10,10). The pool's bounds are stored as
 * two keyed properties. The tests check the lane rectangles the command computes, and check that
 * undo brings back exactly the lanes and bounds the pool had before.
 */
package de.lanritro.x4frontend.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lanritro.x4frontend.model.bpm.LaneModel;
import de.lanritro.x4frontend.model.bpm.PoolModel;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.junit.jupiter.api.Test;

/** Adding lanes: an empty pool is split into two lanes that fill it; a selected lane is split in two. */
class AddLaneCommandTest {

	/**
	 * Every expected rectangle below is derived from these two values, so changing either one
	 * breaks the asserts.
	 */
	private static PoolModel pool() {
		PoolModel pool = new PoolModel();
		pool.setPropertyValue("baseComponent.size", new Dimension(300, 200));
		pool.setPropertyValue("baseComponent.location", new Point(10, 10));
		return pool;
	}

	/**
	 * Rebuilds a lane's rectangle from the same two properties the command writes.
	 */
	private static Rectangle bounds(LaneModel lane) {
		return new Rectangle((Point) lane.getPropertyValue("baseComponent.location"),
				(Dimension) lane.getPropertyValue("baseComponent.size"));
	}

	@Test
	void anEmptyPoolGetsTwoLanesThatFillItBesideItsTitleAndUndoRemovesBoth() {
		PoolModel pool = pool();
		AddLaneCommand command = new AddLaneCommand(pool);
		command.execute();
		assertEquals(2, pool.getLanes().size());
		// x=33 with width 277 ends at 310, which is the pool's right edge (10+300), leaving 23
		// pixels at the pool's left. The first lane spans y from 10 to 110.
		assertEquals(new Rectangle(33, 10, 277, 100), bounds(pool.getLanes().get(0)));
		// The second lane starts at 109, sharing one pixel row with the first lane's bottom edge.
		// Since 109+101=210, it ends exactly at the pool's bottom (10+200).
		assertEquals(new Rectangle(33, 109, 277, 101), bounds(pool.getLanes().get(1)));
		command.undo();
		assertTrue(pool.getLanes().isEmpty());
	}

	@Test
	void aSelectedLaneIsSplitInTwoAndUndoRestoresIt() {
		PoolModel pool = pool();
		new AddLaneCommand(pool).execute();
		LaneModel first = pool.getLanes().get(0);
		AddLaneCommand split = new AddLaneCommand(first, 0);
		split.execute();
		assertEquals(3, pool.getLanes().size());
		// The split follows the same pattern inside the selected lane: height 100 becomes 50 at
		// y=10 plus 51 at y=59. The two halves again share a pixel row, and 59+51 ends at the old
		// bottom, 110.
		assertEquals(new Rectangle(33, 10, 277, 50), bounds(first));
		assertEquals(new Rectangle(33, 59, 277, 51), bounds(pool.getLanes().get(1)));
		split.undo();
		assertEquals(2, pool.getLanes().size());
		// Undo gives the original first lane back its full height of 100.
		assertEquals(new Rectangle(33, 10, 277, 100), bounds(first));
	}

	@Test
	void undoKeepsTheSingleLaneThePoolHadBefore() {
		PoolModel pool = pool();
		// The pool already holds one lane before execute. Undo must hand back this same object,
		// with its full height of 200, rather than leave the pool empty.
		LaneModel only = new LaneModel();
		only.setPropertyValue("baseComponent.size", new Dimension(277, 200));
		only.setPropertyValue("baseComponent.location", new Point(33, 10));
		pool.addLane(only);
		AddLaneCommand command = new AddLaneCommand(pool);
		command.execute();
		assertEquals(2, pool.getLanes().size());
		command.undo();
		assertEquals(1, pool.getLanes().size());
		assertSame(only, pool.getLanes().get(0));
		assertEquals(new Rectangle(33, 10, 277, 200), bounds(only));
	}
}
