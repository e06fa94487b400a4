/*
 * Event element for a connection problem. It carries an optional connection event kind alongside
 * the inherited event data, and its type is always EventType.CONNECTION.
 */
package de.lanritro.x4frontend.processvalidator.model.output.eventElements;

import de.lanritro.x4frontend.processvalidator.model.output.EventElement;
import de.lanritro.x4frontend.processvalidator.model.output.EventType;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

public class ConnectionEventElement extends EventElement {
	
	// @formatter:off
	@XmlEnum
	public enum ConnectionEventType {
		/**
		 * Each constant's XmlEnumValue equals its stored attribute value, so XML binding and
		 * getAttributeValue give the same string.
		 */
		@XmlEnumValue("stop_unconnected") STOP_UNCONNECTED ("stop_unconnected"),
		@XmlEnumValue("start_unconnected") START_UNCONNECTED ("start_unconnected"),
		@XmlEnumValue("no_start") NO_START_CONNECTION("no_start"),
		@XmlEnumValue("no_stop") NO_STOP_CONNECTION("no_stop");
		// @formatter:on
		
		private String attributeValue;
		
		ConnectionEventType(String attributeValue) {
			this.attributeValue = attributeValue;
		}
		
		public String getAttributeValue() {
			return attributeValue;
		}
		
	}
	
	/**
	 * Stays null until setConnectionEventTyp is called. Nothing here requires it to be set before
	 * use.
	 */
	ConnectionEventType connEventTyp = null;
	
	public ConnectionEventType getConnectionEventTyp() {
		return connEventTyp;
	}
	
	public void setConnectionEventTyp(ConnectionEventType connEventTyp) {
		this.connEventTyp = connEventTyp;
	}
	
	@Override
	public EventType getType() {
		return EventType.CONNECTION;
	}
	
}
