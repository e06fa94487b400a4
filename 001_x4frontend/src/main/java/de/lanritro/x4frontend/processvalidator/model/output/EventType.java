/*
 * Lists the event kinds, each tied to its XML attribute value, a display string and a constructor
 * reference. The factory and the JAXB adapter both create events through getNewEvent, so a kind
 * added here can be built by both.
 */
package de.lanritro.x4frontend.processvalidator.model.output;

import de.lanritro.x4frontend.processvalidator.model.output.eventElements.ConditionEventElement;
import de.lanritro.x4frontend.processvalidator.model.output.eventElements.ConnectionEventElement;
import de.lanritro.x4frontend.processvalidator.model.output.eventElements.ParameterEventElement;
import de.lanritro.x4frontend.processvalidator.model.output.eventElements.TextEventElement;

import java.util.Optional;
import java.util.function.Supplier;
import java.util.stream.Stream;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlAccessorType(XmlAccessType.NONE)
@XmlEnum(String.class)
public enum EventType {
	/**
	 * Each XmlEnumValue equals its attributeValue argument, so JAXB output and
	 * getTypeByAttributeValue use the same strings.
	 */
	@XmlEnumValue("param") 			PARAM("param", "Parameter", ParameterEventElement::new),
	@XmlEnumValue("connection") 	CONNECTION("connection", "Connection", ConnectionEventElement::new),
	@XmlEnumValue("condition") 		CONDITION("condition", "Condition", ConditionEventElement::new),
	@XmlEnumValue("text") 			TEXT("text", "Text", TextEventElement::new);
	
	private String attributeValue;
	private String displayString;
	private Supplier<EventElement> eventSupplier;
	
	EventType(String attributeValue, String displayString, Supplier<EventElement> supplier) {
		this.attributeValue = attributeValue;
		this.displayString = displayString;
		this.eventSupplier = supplier;
	}
	
	public String getAttributeValue() {
		return attributeValue;
	}
	
	public String getDisplayString() {
		return displayString;
	}
	
	/**
	 * Each call returns a new instance, since the suppliers are constructor references.
	 */
	public EventElement getNewEvent() {
		return eventSupplier.get();
	}
	
	public static Optional<EventType> getTypeByAttributeValue(String value) {
		// Matches case-sensitively; an unknown or null value gives an empty Optional.
		return Stream.of(values()).filter(type -> type.getAttributeValue().equals(value)).findFirst();
	}
}
