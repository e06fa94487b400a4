/*
 * Builds the DMN object graph for rule decisions: JAXB element wrappers in the DMN namespace, a
 * starter decision with one input and one output column, blank clauses and rule entries, and fresh
 * ids for a copied decision tree. Every id comes from newId, and every new clause carries both
 * extension attributes, so the editor can tell where a column takes its value from.
 */
package de.lanritro.x4frontend.ui.dialog.dmn;

import de.lanritro.x4.server.shared.rule.TDMNElement;
import de.lanritro.x4.server.shared.rule.TDRGElement;
import de.lanritro.x4.server.shared.rule.TDecision;
import de.lanritro.x4.server.shared.rule.TDecisionRule;
import de.lanritro.x4.server.shared.rule.TDecisionTable;
import de.lanritro.x4.server.shared.rule.TDefinitions;
import de.lanritro.x4.server.shared.rule.THitPolicy;
import de.lanritro.x4.server.shared.rule.TInputClause;
import de.lanritro.x4.server.shared.rule.TLiteralExpression;
import de.lanritro.x4.server.shared.rule.TOutputClause;
import de.lanritro.x4.server.shared.rule.TUnaryTests;

import java.util.UUID;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlSchema;
import javax.xml.namespace.QName;

/**
 * Creates the DMN elements of a rule's decision: the JAXB elements of decisions and decision tables,
 * and empty decisions, clauses and entries with fresh ids. Each input and output column carries its
 * source type ("Input", "Output", "Variable", "Placeholder", "Case State", "Case Feature") and the
 * source expression as extension attributes.
 */
public class DefaultDmnObjectFactory {

	private static final String EXTENSION_NAMESPACE = "urn:lanritro:designer:dmn";

	/** Source type of an input or output column. */
	public static final QName TYPE_ATTRIBUTE = new QName(EXTENSION_NAMESPACE, "type", "designer");

	/** Source expression of an input or output column, e.g. the variable or placeholder name. */
	public static final QName EXPRESSION_ATTRIBUTE = new QName(EXTENSION_NAMESPACE, "expression", "designer");

	private static final String DMN_NAMESPACE = dmnNamespace();
	private static final QName DECISION = new QName(DMN_NAMESPACE, "decision");
	private static final QName DECISION_TABLE = new QName(DMN_NAMESPACE, "decisionTable");
	/**
	 * Every new clause and input expression gets this typeRef, a QName whose local part is string.
	 */
	private static final String DEFAULT_TYPE_REF = "string";
	private static final String ANY_INPUT = "-";

	public JAXBElement<TDecision> createDecision(TDecision decision) {
		// The null scope makes this a global element named decision.
		return new JAXBElement<>(DECISION, TDecision.class, null, decision);
	}

	/**
	 * A decision as an element of the definitions' DRG element list.
	 */
	public JAXBElement<? extends TDRGElement> createDrgElement(TDecision decision) {
		return createDecision(decision);
	}

	public JAXBElement<TDecisionTable> createDecisionTable(TDecisionTable decisionTable) {
		return new JAXBElement<>(DECISION_TABLE, TDecisionTable.class, null, decisionTable);
	}

	/**
	 * A decision with a table of one input and one output column and no rules; the caller sets the
	 * decision's id.
	 */
	public TDecision createEmptyDecision() {
		TDecisionTable decisionTable = new TDecisionTable();
		decisionTable.setId(newId());
		decisionTable.setHitPolicy(THitPolicy.UNIQUE);
		// Numbering starts at 1, so a new table's columns are labelled Input 1 and Output 1.
		decisionTable.getInput().add(createEmptyInputClause(1));
		decisionTable.getOutput().add(createEmptyOutputClause(1));

		TDecision decision = new TDecision();
		// The table is wrapped as a decisionTable JAXB element because a decision holds its
		// expression as a JAXBElement.
		decision.setExpression(createDecisionTable(decisionTable));
		return decision;
	}

	/**
	 * Input column "Input n" of type "Input" whose expression is a string named "Inputn".
	 */
	public TInputClause createEmptyInputClause(int number) {
		TLiteralExpression inputExpression = new TLiteralExpression();
		inputExpression.setId(newId());
		inputExpression.setTypeRef(new QName(DEFAULT_TYPE_REF));
		// The expression text has no space: number 3 gives the text Input3 and the label Input 3.
		inputExpression.setText("Input" + number);
		inputExpression.getOtherAttributes().put(TYPE_ATTRIBUTE, "Input");
		// The source expression starts empty and only the type attribute is set to Input.
		inputExpression.getOtherAttributes().put(EXPRESSION_ATTRIBUTE, "");

		TInputClause inputClause = new TInputClause();
		inputClause.setId(newId());
		inputClause.setLabel("Input " + number);
		inputClause.setInputExpression(inputExpression);
		return inputClause;
	}

	/**
	 * Output column "Output n" of type "Output", a string named "Outputn".
	 */
	public TOutputClause createEmptyOutputClause(int number) {
		TOutputClause outputClause = new TOutputClause();
		outputClause.setId(newId());
		outputClause.setLabel("Output " + number);
		outputClause.setName("Output" + number);
		outputClause.setTypeRef(new QName(DEFAULT_TYPE_REF));
		outputClause.getOtherAttributes().put(TYPE_ATTRIBUTE, "Output");
		outputClause.getOtherAttributes().put(EXPRESSION_ATTRIBUTE, "");
		return outputClause;
	}

	/**
	 * An input entry matching any value ("-").
	 */
	public TUnaryTests createEmptyInputEntry() {
		TUnaryTests inputEntry = new TUnaryTests();
		inputEntry.setId(newId());
		inputEntry.setText(ANY_INPUT);
		return inputEntry;
	}

	public TLiteralExpression createEmptyOutputEntry() {
		TLiteralExpression outputEntry = new TLiteralExpression();
		outputEntry.setId(newId());
		// Output entries start as empty text, not null.
		outputEntry.setText("");
		return outputEntry;
	}

	/**
	 * Gives every element below the decision a new id, so a copied decision shares none with its
	 * original. The decision's own id follows its rule's action id and stays.
	 */
	public void resetAllUUIDs(TDecision decision) {
		// A decision with no expression, or one whose expression is not a decision table, is left
		// unchanged.
		if (decision.getExpression() == null || !(decision.getExpression().getValue() instanceof TDecisionTable)) {
			return;
		}
		TDecisionTable decisionTable = (TDecisionTable) decision.getExpression().getValue();
		// Renews the table, each input clause and its expression, each output clause, and each
		// rule with its input and output entries; labels, texts and extension attributes stay as
		// they were.
		renew(decisionTable);
		for (TInputClause input : decisionTable.getInput()) {
			renew(input);
			renew(input.getInputExpression());
		}
		decisionTable.getOutput().forEach(this::renew);
		for (TDecisionRule rule : decisionTable.getRule()) {
			renew(rule);
			rule.getInputEntry().forEach(this::renew);
			rule.getOutputEntry().forEach(this::renew);
		}
	}

	private void renew(TDMNElement element) {
		// Null elements, such as an input clause with no input expression, are skipped.
		if (element != null) {
			element.setId(newId());
		}
	}

	private static String newId() {
		// ids are XML names, which must not start with a digit
		return "_" + UUID.randomUUID();
	}

	private static String dmnNamespace() {
		// Reading the namespace from the XmlSchema annotation on TDefinitions' package makes the
		// element names use the namespace the JAXB types are bound to; without that annotation no
		// namespace is used.
		XmlSchema schema = TDefinitions.class.getPackage().getAnnotation(XmlSchema.class);
		return schema == null ? "" : schema.namespace();
	}
}
