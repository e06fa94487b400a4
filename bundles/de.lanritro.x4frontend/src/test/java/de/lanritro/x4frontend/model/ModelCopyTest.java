package de.lanritro.x4frontend.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.lanritro.x4frontend.data.LoggerData;
import de.lanritro.x4frontend.data.PauseData;
import de.lanritro.x4frontend.model.component.control.condition.EmptyCondition;
import de.lanritro.x4frontend.model.component.control.condition.LogicalOperation;
import de.lanritro.x4frontend.model.component.wrf.MergeComponent;
import de.lanritro.x4frontend.model.component.wrf.PauseComponent;
import de.lanritro.x4frontend.model.connection.Branch;
import de.lanritro.x4frontend.model.connection.ConnectionModel;

import org.junit.jupiter.api.Test;

/** A copy of a component or connection keeps its own settings: changing the copy leaves the original as it was. */
class ModelCopyTest {

	@Test
	void aCopiedPauseKeepsItsOwnDuration() throws Exception {
		PauseComponent pause = new PauseComponent();
		PauseComponent copy = pause.clone();
		copy.setComponentParam(PauseComponent.SLEEPTIME, "0:0:5:0.0");
		assertEquals("0:0:0:0.0", ((PauseData) pause.getPropertyValue("Duration")).getDurationTime());
	}

	@Test
	void aCopiedConnectionKeepsItsOwnLoggerSettings() throws Exception {
		ConnectionModel connection = new ConnectionModel(new MergeComponent(), new MergeComponent());
		ConnectionModel copy = connection.clone();
		((LoggerData) copy.getPropertyValue(ConnectionModel.CONNECTION_LOGGER)).setLoggerLevel("DEBUG");
		assertEquals("INFO", connection.getLoggerData().getLoggerLevel());
	}

	@Test
	void aCopiedBranchKeepsItsOwnCondition() throws Exception {
		Branch branch = new Branch(new MergeComponent(), new MergeComponent());
		branch.setCondition(new LogicalOperation(LogicalOperation.AND_OPERATION));
		Branch copy = branch.clone();
		copy.getCondition().addChild(new EmptyCondition());
		assertEquals(0, branch.getCondition().getChildren().size());
	}
}
