/*
 * Tests RemoveLaneCommand on pools built from bare lanes. The tests check which lanes stay, in
 * what order, and that undo puts each removed lane object back at its former index.
 */
package de.lanritro.x4frontend.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lanritro.x4frontend.model.bpm.LaneModel;
import de.lanritro.x4frontend.model.bpm.PoolModel;

import org.junit.jupiter.api.Test;

/**
 * Removing lanes from a pool: a pool never keeps a single lane, and undo restores the lanes in
 * their places.
 */
class RemoveLaneCommandTest {

	/**
	 * Lanes get no bounds here, so these tests check only list order and object identity.
	 */
	private static PoolModel poolWithLanes(LaneModel... lanes) {
		PoolModel pool = new PoolModel();
		for (LaneModel lane : lanes)
			pool.addLane(lane);
		return pool;
	}

	@Test
	void removingOneOfThreeLanesKeepsTheOthersInOrder() {
		LaneModel a = new LaneModel(), b = new LaneModel(), c = new LaneModel();
		PoolModel pool = poolWithLanes(a, b, c);
		RemoveLaneCommand command = new RemoveLaneCommand(pool, b);
		command.execute();
		assertEquals(2, pool.getLanes().size());
		assertSame(a, pool.getLanes().get(0));
		assertSame(c, pool.getLanes().get(1));
		command.undo();
		assertEquals(3, pool.getLanes().size());
		// Undo puts b back at its old index 1, between a and c, not at the end of the list.
		assertSame(b, pool.getLanes().get(1));
	}

	@Test
	void removingOneOfTwoLanesRemovesTheLastOneToo() {
		LaneModel a = new LaneModel(), b = new LaneModel();
		PoolModel pool = poolWithLanes(a, b);
		RemoveLaneCommand command = new RemoveLaneCommand(pool, a);
		command.execute();
		// Removing a would leave a single lane, so the command removes b as well, leaving the pool
		// empty.
		assertTrue(pool.getLanes().isEmpty());
		command.undo();
		// Undo restores both lanes, each in its original position.
		assertSame(a, pool.getLanes().get(0));
		assertSame(b, pool.getLanes().get(1));
	}
}
