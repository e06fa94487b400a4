/*
 * Leaf condition comparing a Source against a value with an operation string. For case-state
 * conditions the value may be a CaseState. The rest of this class is accessors plus a rendering
 * that turns component status codes into readable labels.
 */
package de.lanritro.x4frontend.model.component.control.condition;

import de.lanritro.x4.server.shared.casemanagement.casestates.CaseState;
import de.lanritro.x4frontend.model.component.wrf.CounterComponent;

import java.util.function.Supplier;
import java.util.stream.Stream;

public class SimpleCondition extends Condition {
	
	private String operation;
	private Source source;
	private Object value;
	private boolean isCaseStateCondition;
	
	/**
	 * Labels for the status codes "1", "0" and "-1" of component sources; see handleStringValue.
	 */
	private static final String OK = "1 (ok)";
	private static final String ERROR = "-1 (error)";
	private static final String EMPTY = "0 (empty)";
	private static final String COUNTING = "0 (counting)";
	private static final String FINISHED = "1 (finished)";
	
	public static final String ACTION = "Action";
	public static final String PLACEHOLDER = "Placeholder";
	public static final String VARIABLE = "Variable";
	/**
	 * A Supplier is used because a Stream can be consumed only once; each get() returns a new
	 * stream of the three names.
	 */
	public static final Supplier<Stream<String>> SIMPLE_CONDITION_NAMES = () -> Stream.of(ACTION, PLACEHOLDER, VARIABLE);

	
	public SimpleCondition(Source source, String operation, Object value, boolean isCaseStateCondition) {
		this.source = source;
		this.operation = operation;
		this.value = value;
		this.isCaseStateCondition = isCaseStateCondition;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Source and value references are shared with the original; only the children list is
		// rebuilt by Condition.clone.
		SimpleCondition clone = (SimpleCondition) super.clone();
		clone.operation = operation;
		clone.source = source;
		clone.value = value;
		clone.isCaseStateCondition = isCaseStateCondition;
		return clone;
	}

	public String getOperation() {
		return operation;
	}

	public Source getSource() {
		return source;
	}

	public Object getValue() {
		return value;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}
	
	public void setSource(Source source) {
		this.source = source;
	}
	
	public void setValue(Object value) {
		this.value = value;
	}
	
	public void setCaseStateCondition(boolean isCaseStateCondition) {
		this.isCaseStateCondition = isCaseStateCondition;
	}
	
	public boolean isCaseStateCondition() {
		return isCaseStateCondition;
	}

	@Override
	public String toString() {
		String simpleConditionValue = "";
		// For case-state conditions the source ID is used. With a CaseState value this gives, for
		// example, "12 = Done"; otherwise it gives just "12 =". For other conditions the source's
		// display string is used, and a value that is not a String is left out, leaving a trailing
		// space.
		if (isCaseStateCondition && value instanceof CaseState) {
			return new StringBuilder(String.valueOf(this.source.getID()))
					.append(" ").append(operation).append(" ").append(((CaseState) value).getName()).toString(); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (isCaseStateCondition) {
			return new StringBuilder(String.valueOf(this.source.getID()))
					.append(" ").append(operation).toString(); //$NON-NLS-1$
		}
		if (value instanceof String) {
			simpleConditionValue = this.handleStringValue((String) value);
		}
		return new StringBuilder(String.valueOf(this.source.getSourceDisplayString()))
				.append(" ").append(operation).append(" ").append(simpleConditionValue).toString(); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private String handleStringValue(String v) {
		// Codes are mapped only for component sources. For example, "1" becomes "1 (finished)" for
		// a CounterComponent and "1 (ok)" for any other component, while "0" becomes "0
		// (counting)" or "0 (empty)". Any other string is returned unchanged.
		if (this.source instanceof ComponentSource) {
			if ("1".equals(v)) { //$NON-NLS-1$
				if (this.source.getSourceItem() instanceof CounterComponent) {
					return FINISHED;
				}
				return OK;
			}
			if ("0".equals(v)) { //$NON-NLS-1$
				if (this.source.getSourceItem() instanceof CounterComponent) {
					return COUNTING;
				}
				return EMPTY;
			}
			if ("-1".equals(v)) { //$NON-NLS-1$
				return ERROR;
			}
		}
		return v;
	}
}
