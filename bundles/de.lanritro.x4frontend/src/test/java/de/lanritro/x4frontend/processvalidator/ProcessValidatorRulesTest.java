package de.lanritro.x4frontend.processvalidator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lanritro.x4frontend.processvalidator.model.output.EventElement;
import de.lanritro.x4frontend.processvalidator.model.output.EventElementFactory;
import de.lanritro.x4frontend.processvalidator.model.output.EventType;
import de.lanritro.x4frontend.processvalidator.model.output.Result;
import de.lanritro.x4frontend.processvalidator.model.output.SeverityType;
import de.lanritro.x4frontend.processvalidator.model.output.Step;
import de.lanritro.x4frontend.processvalidator.model.output.eventElements.ParameterEventElement;
import de.lanritro.x4frontend.processvalidator.validator.CommandLineValidator;
import de.lanritro.x4frontend.processvalidator.validator.defaultValidation.ActionValidationStep;
import de.lanritro.x4frontend.processvalidator.validator.defaultValidation.ConditionValidationStep;
import de.lanritro.x4frontend.processvalidator.validator.defaultValidation.ConnectionValidationStep;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The default validation steps of the process validator, run on small process documents.
 */
class ProcessValidatorRulesTest {

	private static Element workflow(String actions, String transitions, String svg) throws DocumentException {
		return DocumentHelper.parseText("<Workflow><Actions>" + actions + "</Actions><Transitions>" + transitions
				+ "</Transitions><Graphics><svg>" + svg + "</svg></Graphics></Workflow>").getRootElement();
	}

	private static String action(int id, String module, String parameters) {
		return "<Action id='" + id + "'><Name>n" + id + "</Name><Module>" + module + "</Module><Label>l" + id
				+ "</Label><Parameters>" + parameters + "</Parameters></Action>";
	}

	private static String transition(int from, int to) {
		return "<Transition><From action='" + from + "'/><To action='" + to + "'/></Transition>";
	}

	@Test
	void connectedStartToStopHasNoConnectionEvents() throws DocumentException {
		Element root = workflow(action(0, "Start", "") + action(1, "Stop", ""), transition(0, 1), "");
		assertTrue(new ConnectionValidationStep().validate(root).getEventElements().isEmpty());
	}

	@Test
	void actionWithoutWayToStopIsReported() throws DocumentException {
		Element root = workflow(action(0, "Start", "") + action(5, "iXroute", "") + action(1, "Stop", ""),
				transition(0, 1) + transition(0, 5), "");
		List<EventElement> events = new ConnectionValidationStep().validate(root).getEventElements();
		assertEquals(1, events.size());
		assertEquals("5", events.get(0).getActionID());
	}

	@Test
	void stopThatTheStartCannotReachIsReported() throws DocumentException {
		Element root = workflow(action(0, "Start", "") + action(1, "Stop", "") + action(2, "Stop", ""), transition(0, 1), "");
		List<EventElement> events = new ConnectionValidationStep().validate(root).getEventElements();
		assertEquals(1, events.size());
	}

	@Test
	void transitionToMissingActionIsReported() throws DocumentException {
		Element root = workflow(action(0, "Start", "") + action(1, "Stop", ""), transition(0, 1) + transition(0, 7), "");
		List<EventElement> events = new ConnectionValidationStep().validate(root).getEventElements();
		assertEquals(1, events.size());
		assertEquals("7", events.get(0).getActionID());
	}

	@Test
	void missingRequiredParameterIsReported() throws DocumentException {
		Element root = workflow(action(0, "Start", "") + action(3, "iXcounter", ""), transition(0, 3), "");
		Step step = new ActionValidationStep().validate(root);
		assertEquals(1, step.getEventElements().size());
		ParameterEventElement event = (ParameterEventElement) step.getEventElements().get(0);
		assertEquals("end", event.getParameterName());
		assertEquals(ParameterEventElement.ParameterStatus.MISSING, event.getParamStatus());
	}

	@Test
	void actionWithoutParametersElementIsValidated() throws DocumentException {
		String noParameters = "<Action id='3'><Name>n3</Name><Module>iXcounter</Module><Label>l3</Label></Action>";
		Element root = workflow(action(0, "Start", "") + noParameters, transition(0, 3), "");
		Step step = new ActionValidationStep().validate(root);
		assertEquals(1, step.getEventElements().size());
		assertEquals(ParameterEventElement.ParameterStatus.MISSING,
				((ParameterEventElement) step.getEventElements().get(0)).getParamStatus());
	}

	@Test
	void emptyParameterIsReportedOnlyForConnectedActions() throws DocumentException {
		String parameters = "<Parameter><name>end</name><value></value></Parameter>";
		Element connected = workflow(action(0, "Start", "") + action(3, "iXcounter", parameters), transition(0, 3), "");
		Element unconnected = workflow(action(0, "Start", "") + action(3, "iXcounter", parameters), "", "");
		Step step = new ActionValidationStep().validate(connected);
		assertEquals(ParameterEventElement.ParameterStatus.EMPTY,
				((ParameterEventElement) step.getEventElements().get(0)).getParamStatus());
		assertTrue(new ActionValidationStep().validate(unconnected).getEventElements().isEmpty());
	}

	@Test
	void eventWithoutSeverityIsLeftOutOfTheCounts() {
		Step step = new Step();
		step.addEvent(EventElementFactory.createCustomTextEvent(SeverityType.ERROR, "1", "e"));
		step.addEvent(EventType.TEXT.getNewEvent());
		Result result = new Result();
		result.addStep(step);
		assertEquals(1L, result.getError());
		assertEquals(0L, result.getWarning());
	}

	@Test
	void conditionBranchWithoutConditionIsReported() throws DocumentException {
		String svg = "<g id='t1'><polyline join-to='Element025_1'/></g>";
		String transitions = "<Transition SVGid='t1'><From action='0'/><To action='4'/></Transition>";
		Element root = workflow(action(0, "Start", "") + action(4, "iXroute", ""), transitions, svg);
		List<EventElement> events = new ConditionValidationStep().validate(root).getEventElements();
		assertEquals(1, events.size());
		assertEquals("4", events.get(0).getActionID());
	}

	@Test
	void actionsReachedThroughAnyFromOrToOfATransitionAreConnected() throws DocumentException {
		String parameters = "<Parameter><name>end</name><value></value></Parameter>";
		String fork = "<Transition><From action='0'/><To action='1'/><To action='3'/></Transition>";
		String join = "<Transition><From action='0'/><From action='3'/><To action='1'/></Transition>";
		Element forked = workflow(action(0, "Start", "") + action(1, "Stop", "") + action(3, "iXcounter", parameters), fork, "");
		Element joined = workflow(action(0, "Start", "") + action(1, "Stop", "") + action(3, "iXcounter", parameters), join, "");
		for (Element root : List.of(forked, joined)) {
			List<EventElement> events = new ActionValidationStep().validate(root).getEventElements();
			assertEquals(1, events.size());
			assertEquals(ParameterEventElement.ParameterStatus.EMPTY, ((ParameterEventElement) events.get(0)).getParamStatus());
		}
	}

	@Test
	void anUnreadableConfigFailsTheCommandLineValidation(@TempDir Path dir) throws IOException {
		Path process = Files.writeString(dir.resolve("p.wrf"), "<Workflow><Actions/><Transitions/></Workflow>");
		Path config = Files.writeString(dir.resolve("config.xml"), "<config><default active='true'>");
		CommandLineValidator validator = new CommandLineValidator(Stream.of(process.toString()), config.toString(),
				Optional.empty(), Optional.empty());
		assertThrows(DocumentException.class, validator::validate);
	}
}
