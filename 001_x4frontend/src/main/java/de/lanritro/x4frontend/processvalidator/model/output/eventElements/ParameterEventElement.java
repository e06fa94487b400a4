/*
 * Event element for a problem with a named parameter. The parameter name and a status (missing,
 * invalid or empty) travel with the inherited event data, and the type is always EventType.PARAM.
 */
package de.lanritro.x4frontend.processvalidator.model.output.eventElements;

import de.lanritro.x4frontend.processvalidator.model.output.EventElement;
import de.lanritro.x4frontend.processvalidator.model.output.EventType;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

public class ParameterEventElement extends EventElement {
	
	// @formatter:off
	@XmlEnum(String.class)
	public enum ParameterStatus {
		/**
		 * The XmlEnumValue names match the attribute values, so the XML form and getAttributeValue
		 * agree.
		 */
		@XmlEnumValue("missing") MISSING ("missing"),
		@XmlEnumValue("invalid") INVALID ("invalid"),
		@XmlEnumValue("empty") EMPTY ("empty");
		// @formatter:on
		
		private String attributeValue;
		
		ParameterStatus(String attributeValue) {
			this.attributeValue = attributeValue;
		}
		
		public String getAttributeValue() {
			return attributeValue;
		}
		
	}
	
	/**
	 * Both fields stay null until set. No check ties a status to a name, so either may be present
	 * without the other.
	 */
	private String parameterName = null;
	private ParameterStatus paramStatus = null;
	
	@Override
	public EventType getType() {
		return EventType.PARAM;
	}
	
	public String getParameterName() {
		return parameterName;
	}
	
	public void setParameterName(String parameterName) {
		this.parameterName = parameterName;
		
	}
	
	public ParameterStatus getParamStatus() {
		return paramStatus;
	}
	
	public void setParamStatus(ParameterStatus paramStatus) {
		this.paramStatus = paramStatus;
	}
}
