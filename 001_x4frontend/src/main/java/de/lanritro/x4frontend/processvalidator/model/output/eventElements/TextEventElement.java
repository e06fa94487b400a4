/*
 * Marks a plain text event. It adds no fields and only reports EventType.TEXT.
 */
package de.lanritro.x4frontend.processvalidator.model.output.eventElements;

import de.lanritro.x4frontend.processvalidator.model.output.EventElement;
import de.lanritro.x4frontend.processvalidator.model.output.EventType;

public class TextEventElement extends EventElement {

	@Override
	public EventType getType() {
		return EventType.TEXT;
	}

}
