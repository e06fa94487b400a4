/*
 * Marks an event as a condition event. It adds no data and only reports EventType.CONDITION.
 */
package de.lanritro.x4frontend.processvalidator.model.output.eventElements;

import de.lanritro.x4frontend.processvalidator.model.output.EventElement;
import de.lanritro.x4frontend.processvalidator.model.output.EventType;

public class ConditionEventElement extends EventElement {

	@Override
	public EventType getType() {
		return EventType.CONDITION;
	}

}
