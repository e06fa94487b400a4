/*
 * Placeholder node that Condition.isValid always rejects; it shows the sample text from Messages.
 */
package de.lanritro.x4frontend.model.component.control.condition;

import de.lanritro.x4frontend.Messages;

public class EmptyCondition extends Condition {
	private static final String EMPTY_CONDITION_TEXT = Messages.ConditionData_sample_condition_text;

	@Override
	public String toString() {
		return EMPTY_CONDITION_TEXT;
	}
}
