package de.lanritro.x4frontend.model.bpm;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** A lane has no parameters: it names none and reads every parameter as empty. */
class LaneModelTest {

	@Test
	void aLaneNamesNoParametersAndReadsThemAsEmpty() {
		LaneModel lane = new LaneModel();
		assertArrayEquals(new String[0], lane.getParametersName());
		assertEquals("", lane.getComponentParamValue("cost"));
	}
}
