/*
 * Models a BPM rule node whose logic is a DMN decision kept in the parent BpmProcessModel's DMN
 * definitions, where the decision belongs to this node through the id "action-id-" followed by the
 * node's action id. setParent binds the node to that decision by finding or creating it, or adds a
 * held one when no element carries this id, and setActionId renames the decision when the node's
 * id changes. The decision table is read and replaced through the decision's expression, clone
 * gives the copy its own decision, and removeDecisionFromDefinitions drops every matching element
 * from the definitions.
 */
package de.lanritro.x4frontend.model.component.bpm;

import com.rits.cloning.Cloner;

import de.lanritro.x4.server.shared.rule.TDRGElement;
import de.lanritro.x4.server.shared.rule.TDecision;
import de.lanritro.x4.server.shared.rule.TDecisionTable;
import de.lanritro.x4.server.shared.rule.TDefinitions;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.model.Type;
import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.model.component.ProcessComponentType;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.model.process.BpmProcessModel;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.model.propertydescriptor.PropertyCategory;
import de.lanritro.x4frontend.model.propertydescriptor.TextPropertyDescriptor;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.ui.dialog.dmn.DefaultDmnObjectFactory;
import de.lanritro.x4frontend.util.PropertySortHelper;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.xml.bind.JAXBElement;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.ui.views.properties.IPropertyDescriptor;

@ProcessComponentType(processTypes = ProcessType.BPM)
public class Rule extends FlowComponentModel {

	private static final String ACTION_ID_PREFIX = "action-id-";

	private final DefaultDmnObjectFactory dmnObjectFactory = new DefaultDmnObjectFactory();
	/**
	 * Null until setParent or clone supplies it; setDecisionTable and getDecisionTable need it to
	 * be set.
	 */
	private TDecision decision;

	public Rule() {
		super();
		setSize(new Dimension(128, 64));
		maxSourceConnections = 1;
	}

	@Override
	public void setParent(WorkflowProcessModel parent) {
		super.setParent(parent);
		if (decision == null) {
			this.decision = getOrCreateDecision();
		} else {
			// Reached with a decision from clone or from an earlier parent.
			addDecisionToDefinitions();
		}
	}

	@Override
	protected void initIcons() {
		setDefaultIcons(new Icons[] { Icons.RULE_LARGE, Icons.RULE_LARGE, Icons.RULE_SMALL, Icons.RULE_TINY });
		setCustomIcons(new Icons[] { Icons.RULE_LARGE, Icons.RULE_LARGE, Icons.RULE_SMALL, Icons.RULE_TINY });
	}

	@Override
	protected void updateIcons(String code) {
		setIcons(this.getDefaultIcons());
	}

	@Override
	public FileTypes getFileType() {
		return null;
	}

	@Override
	public Type getType() {
		return Type.RULE;
	}

	@Override
	protected List<IPropertyDescriptor> initializePropertyDescriptors() {
		List<IPropertyDescriptor> descriptorList = super.initializePropertyDescriptors();

		TextPropertyDescriptor labelPropertyDescriptor = new TextPropertyDescriptor("component.label",
				PropertySortHelper.LABEL.getDisplayName(), true);
		labelPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		descriptorList.add(0, labelPropertyDescriptor);

		TextPropertyDescriptor commentPropertyDescriptor = new TextPropertyDescriptor("component.comment",
				PropertySortHelper.COMMENT.getDisplayName(), true);
		commentPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		commentPropertyDescriptor.setFilterFlags(FILTER_ADVANCED_PROPERTIES);
		descriptorList.add(commentPropertyDescriptor);

		return descriptorList;
	}

	@Override
	public String getComponentParamName(String name) {
		return null;
	}

	@Override
	public String getComponentParamValue(String name) {
		return null;
	}

	@Override
	protected void setComponentParam(String name, String value) {
	}

	@Override
	protected boolean isComponentParamsId(String name) {
		return false;
	}

	@Override
	public String[] getParametersName() {
		return new String[0];
	}

	@Override
	public void setActionId(int aId) {
		super.setActionId(aId);
		if (decision != null) {
			// Keeps the id in the form the matching methods parse; for example, action id 7 gives
			// "action-id-7".
			decision.setId(ACTION_ID_PREFIX + aId);
		}
	}

	@Override
	public Rule clone() throws CloneNotSupportedException {
		Rule clone = (Rule) super.clone();

		Cloner standard = Cloner.standard();
		clone.decision = standard.deepClone(decision);
		// The factory resets the UUIDs inside the copy, so the copy's elements do not carry the
		// original's UUIDs.
		dmnObjectFactory.resetAllUUIDs(clone.decision);

		return clone;
	}

	public TDecision getDecision() {
		return decision;
	}

	public void setDecisionTable(TDecisionTable decisionTable) {
		// The factory wraps the table before it becomes the expression, replacing any previous
		// one.
		decision.setExpression(dmnObjectFactory.createDecisionTable(decisionTable));
	}

	public TDecisionTable getDecisionTable() {
		// Throws ClassCastException if the expression holds something other than a decision table,
		// and NullPointerException if the decision has no expression.
		return (TDecisionTable) decision.getExpression().getValue();
	}

	/**
	 * Removes every element with this action id, not only the held decision; matches are collected
	 * into a new list first, because removing from getDrgElement while its stream runs would fail.
	 */
	public void removeDecisionFromDefinitions() {
		TDefinitions definitions = getBpmProcessModel().getDmnDefinitions();
		((List<JAXBElement<? extends TDRGElement>>) definitions.getDrgElement().stream().filter(this::isMatchingDecision)
				.collect(Collectors.toList())).forEach(definitions.getDrgElement()::remove);
	}

	private void addDecisionToDefinitions() {
		TDefinitions definitions = getBpmProcessModel().getDmnDefinitions();
		// Matches by id, not by object, so if another decision already has this action id, the
		// held one is not added.
		if (!definitions.getDrgElement().stream().anyMatch(this::isMatchingDecision)) {
			definitions.getDrgElement().add(dmnObjectFactory.createDecision(decision));
		}
	}

	public BpmProcessModel getBpmProcessModel() {
		return (BpmProcessModel) this.getParent();
	}

	private TDecision getOrCreateDecision() {
		TDefinitions definitions = getBpmProcessModel().getDmnDefinitions();
		Optional<TDecision> existingDecision = getDecision(definitions);

		if (!existingDecision.isPresent()) {
			// The id is set before the decision is wrapped and appended, so later lookups by
			// action id find it.
			TDecision newDecision = dmnObjectFactory.createEmptyDecision();
			newDecision.setId(ACTION_ID_PREFIX + getActionId());
			definitions.getDrgElement().add(dmnObjectFactory.createDrgElement(newDecision));
			return newDecision;
		}

		return existingDecision.get();
	}

	private Optional<TDecision> getDecision(TDefinitions definitions) {
		return definitions.getDrgElement().stream()
				.filter(this::isMatchingDecision)
				.map(JAXBElement::getValue)
				.map(TDecision.class::cast)
				.findFirst();
	}

	private boolean isMatchingDecision(TDecision decision) {
		// Only the text after the first ten characters is compared, and the prefix itself is not
		// checked; an id shorter than the prefix throws StringIndexOutOfBoundsException. Example:
		// with action id 7, "action-id-7" yields "7" and matches, while "action-id-70" does not.
		String actionIdString = decision.getId().substring(ACTION_ID_PREFIX.length());
		return String.valueOf(getActionId()).equals(actionIdString);
	}

	private boolean isMatchingDecision(JAXBElement<? extends TDRGElement> decision) {
		// Elements that are not decisions never match.
		if (decision.getValue() instanceof TDecision && isMatchingDecision((TDecision) decision.getValue())) {
			return true;
		}
		return false;
	}

}
