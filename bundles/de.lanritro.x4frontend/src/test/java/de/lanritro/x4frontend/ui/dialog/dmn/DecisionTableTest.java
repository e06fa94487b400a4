/*
 * Exercises DecisionTableController and DefaultDmnObjectFactory on the empty decision the factory
 * creates. The tests insert rows and columns, move columns, write edited definitions with JAXB and
 * read them back, and give a copied decision new ids. The empty decision has one input and one
 * output column, and column indexes run over the inputs first and then the outputs.
 */
package de.lanritro.x4frontend.ui.dialog.dmn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import de.lanritro.x4.server.shared.rule.TDecision;
import de.lanritro.x4.server.shared.rule.TDecisionTable;
import de.lanritro.x4.server.shared.rule.TDefinitions;
import de.lanritro.x4frontend.ui.dialog.dmn.DecisionTableController.InsertPositionType;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.transform.stream.StreamSource;

import org.junit.jupiter.api.Test;

class DecisionTableTest {

	/**
	 * The factory supplies new decisions, wraps them as JAXB elements for writing, and regenerates
	 * ids.
	 */
	private final DefaultDmnObjectFactory factory = new DefaultDmnObjectFactory();

	/**
	 * The table is the decision's expression; the cast relies on the factory's decisions holding a
	 * decision table.
	 */
	private TDecisionTable table(TDecision decision) {
		return (TDecisionTable) decision.getExpression().getValue();
	}

	@Test
	void editedTableIsWrittenAndReadBack() throws Exception {
		TDecision decision = factory.createEmptyDecision();
		decision.setId("action-id-7");
		DecisionTableController controller = new DecisionTableController(table(decision));
		controller.addRow(0, InsertPositionType.BEFORE);
		controller.addColumn(0, InsertPositionType.AFTER);
		// The column added after input 0 makes two inputs, so input entry 1 of each rule belongs
		// to the new column.
		table(decision).getRule().get(0).getInputEntry().get(1).setText("> 5");
		// TYPE_ATTRIBUTE is stored in the output's map of other attributes, so it has to survive
		// the write as a foreign attribute.
		table(decision).getOutput().get(0).getOtherAttributes().put(DefaultDmnObjectFactory.TYPE_ATTRIBUTE, "Variable");

		TDefinitions definitions = new TDefinitions();
		definitions.getDrgElement().add(factory.createDrgElement(decision));
		JAXBContext context = JAXBContext.newInstance(TDefinitions.class);
		StringWriter xml = new StringWriter();
		// The root element takes the namespace of the element createDecision builds, with local
		// name definitions.
		context.createMarshaller().marshal(new JAXBElement<>(new javax.xml.namespace.QName(
				factory.createDecision(decision).getName().getNamespaceURI(), "definitions"), TDefinitions.class, definitions), xml);

		TDefinitions read = context.createUnmarshaller()
				.unmarshal(new StreamSource(new StringReader(xml.toString())), TDefinitions.class).getValue();
		TDecision readDecision = (TDecision) read.getDrgElement().get(0).getValue();
		TDecisionTable readTable = table(readDecision);
		assertEquals("action-id-7", readDecision.getId());
		// Two inputs: the original one plus the added column.
		assertEquals(2, readTable.getInput().size());
		assertEquals("> 5", readTable.getRule().get(0).getInputEntry().get(1).getText());
		assertEquals("Variable", readTable.getOutput().get(0).getOtherAttributes().get(DefaultDmnObjectFactory.TYPE_ATTRIBUTE));
	}

	@Test
	void newColumnsGetAnEntryInEveryRule() {
		TDecisionTable table = table(factory.createEmptyDecision());
		DecisionTableController controller = new DecisionTableController(table);
		controller.addRow(0, InsertPositionType.BEFORE);
		controller.addRow(0, InsertPositionType.AFTER);
		// column 1 is the first output: a new output goes before it
		controller.addColumn(1, InsertPositionType.BEFORE);

		assertEquals(2, table.getOutput().size());
		// Inserted before the first output, the new output takes index 0 yet is labelled Output 2,
		// so labels follow the count, not the position.
		assertEquals("Output 2", table.getOutput().get(0).getLabel());
		// Both added rules get an output entry for the new column.
		table.getRule().forEach(rule -> assertEquals(2, rule.getOutputEntry().size()));
		// With one input and two outputs, the controller reports four columns, one more than the
		// inputs and outputs together.
		assertEquals(4, controller.getColumnCount());
	}

	@Test
	void columnsMoveOnlyWithinInputsOrOutputs() {
		TDecisionTable table = table(factory.createEmptyDecision());
		DecisionTableController controller = new DecisionTableController(table);
		controller.addColumn(0, InsertPositionType.AFTER);
		// Target 5 lies beyond the inputs, yet the move stays among them and swaps the two,
		// leaving the single output in place.
		controller.moveColumn(0, 5);

		assertEquals("Input 2", table.getInput().get(0).getLabel());
		assertEquals("Input 1", table.getInput().get(1).getLabel());
		assertEquals(1, table.getOutput().size());
	}

	@Test
	void copiedDecisionGetsNewIdsBelowTheDecision() {
		TDecision decision = factory.createEmptyDecision();
		decision.setId("action-id-1");
		String tableId = table(decision).getId();
		String inputId = table(decision).getInput().get(0).getId();

		// The decision keeps its own id while the table and its input get new ones.
		factory.resetAllUUIDs(decision);

		assertEquals("action-id-1", decision.getId());
		assertNotEquals(tableId, table(decision).getId());
		assertNotEquals(inputId, table(decision).getInput().get(0).getId());
	}
}
