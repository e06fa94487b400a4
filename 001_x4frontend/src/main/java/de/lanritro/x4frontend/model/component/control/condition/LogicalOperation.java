/*
 * Inner tree node joining its children with the named operation. clone inherits the deep child
 * copy from Condition, and toString renders the subtree recursively.
 */
package de.lanritro.x4frontend.model.component.control.condition;

import java.util.List;

public class LogicalOperation extends Condition {
	
	public static final String AND_OPERATION = "and";
	public static final String NOT_OPERATION = "not";
	public static final String OR_OPERATION = "or";

	private String operation;
	
	public LogicalOperation(String operation) {
		this.operation = operation;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		LogicalOperation clone = (LogicalOperation) super.clone();
		// Strings are immutable, so sharing the reference is enough.
		clone.operation = operation != null ? operation : null;
		return clone;
	}

	public String getOperation() {
		return operation;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// The prefix appears only for "not", in any letter case. Children are joined by the
		// operation: with "or" and children A and B, this gives "(A or B)"; a single child under
		// "not" gives "not(A)".
		if(operation != null && operation.equalsIgnoreCase(NOT_OPERATION)) {
			sb.append(NOT_OPERATION);
		}
		sb.append("(");
		List<Condition> children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			sb.append(children.get(i) + (i < children.size() - 1 ? " " + operation + " " : ""));
		}
		sb.append(")");
		return sb.toString();
	}
}
