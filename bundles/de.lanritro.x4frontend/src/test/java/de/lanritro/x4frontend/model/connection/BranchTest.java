/*
 * Checks that Branch.compareTo puts a branch into a stop before a branch into a pause from the
 * same start, though the stop branch has the larger priority value, and that the comparison gives
 * opposite results from each side.
 */
package de.lanritro.x4frontend.model.connection;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.lanritro.x4frontend.model.component.wrf.PauseComponent;
import de.lanritro.x4frontend.model.component.wrf.StartComponent;
import de.lanritro.x4frontend.model.component.wrf.StopComponent;

import org.junit.jupiter.api.Test;

/** Ordering of branches: a numbered branch into a stop sorts before a numbered branch that is not. */
class BranchTest {

	@Test
	void aBranchIntoAStopSortsFirstFromEitherSide() {
		StartComponent source = new StartComponent();
		Branch intoStop = new Branch(source, new StopComponent());
		Branch intoPause = new Branch(source, new PauseComponent());
		intoStop.setPriorityValue(2);
		intoPause.setPriorityValue(1);

		// compareTo must return exactly -1 and 1 here, not just any negative or positive number.
		assertEquals(-1, intoStop.compareTo(intoPause));
		assertEquals(1, intoPause.compareTo(intoStop));
	}
}
