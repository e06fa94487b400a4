/*
 * Immutable value holding a branch with its source and target action ids and its svg id. It
 * overrides neither equals nor hashCode, so two keys match only if they are the same object.
 */
package de.lanritro.x4frontend.model.component.control.condition;

import de.lanritro.x4frontend.model.connection.Branch;

public class ConditionKey {
	private final int actionIdFrom;
	private final int actionIdTo;
	private final String svgId;
	private final Branch branch;
	
	public ConditionKey(int actionIdFrom, int actionIdTo, String svgId, Branch branch) {
		this.actionIdFrom = actionIdFrom;
		this.actionIdTo = actionIdTo;
		this.svgId = svgId;
		this.branch = branch;
	}

	public Branch getBranch() {
		return this.branch;
	}
	
	public String getSvgId() {
		return this.svgId;
	}
	
	@Override
	public String toString() {
		// For ids 3 and 7 and svg id "p1", this gives "(3,7 p1)".
		return new StringBuilder("(").append(this.actionIdFrom) //$NON-NLS-1$
				.append(",").append(this.actionIdTo) //$NON-NLS-1$
				.append(" ").append(this.svgId) //$NON-NLS-1$
				.append(")").toString(); //$NON-NLS-1$
	}
}
