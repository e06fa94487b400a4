/*
 * Converts event elements to and from a flat JAXB form that holds the fields of every event
 * subtype, so each event can be written as one XML element with attributes and text. Marshalling
 * copies the common fields, then the fields of the parameter or connection subtype. Unmarshalling
 * rebuilds the subtype from the type attribute and copies the same fields back. The element's tag
 * name travels in nodeName, which comes from the severity's tag name.
 */
package de.lanritro.x4frontend.processvalidator.model.jaxbAdapter;

import de.lanritro.x4frontend.processvalidator.model.output.EventElement;
import de.lanritro.x4frontend.processvalidator.model.output.EventType;
import de.lanritro.x4frontend.processvalidator.model.output.SeverityType;
import de.lanritro.x4frontend.processvalidator.model.output.eventElements.ConnectionEventElement;
import de.lanritro.x4frontend.processvalidator.model.output.eventElements.ParameterEventElement;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlValue;
import javax.xml.bind.annotation.adapters.XmlAdapter;

public class EventElementAdapter extends XmlAdapter<EventElementAdapter.AdaptedEventElement, EventElement> {
	
	/**
	 * Fields left null are not written as attributes; the defaults for type and actionID apply
	 * when the attribute is absent on input.
	 */
	static class AdaptedEventElement {
		/**
		 * Not an attribute; Step's variable-node mapping uses it as the element name, e.g.
		 * severity ERROR gives an element named "error".
		 */
		@XmlTransient String nodeName = null;
		@XmlAttribute EventType type = EventType.TEXT;
		@XmlAttribute String actionID = "No ActionID";
		@XmlAttribute String parameterName = null;
		@XmlAttribute ParameterEventElement.ParameterStatus paramStatus = null;
		@XmlAttribute ConnectionEventElement.ConnectionEventType connEventTyp = null;
		@XmlAttribute(name="name") String componentName = null;
		@XmlAttribute(name="label") String componentLabel = null;
		@XmlValue String text = null;
		
		AdaptedEventElement() {
			// purely for JAXB
		}
	}

	@Override
	public AdaptedEventElement marshal(EventElement ele) throws Exception {
		AdaptedEventElement aEle = new AdaptedEventElement();
		// Requires a non-null severity, since its tag name is read here.
		aEle.nodeName = ele.getSeverity().getTagName();
		aEle.type = ele.getType();
		aEle.actionID = ele.getActionID();
		aEle.componentName = ele.getComponentName();
		aEle.componentLabel = ele.getComponentLabel();
		aEle.text = ele.getText();
		if (ele instanceof ParameterEventElement) {
			aEle.parameterName = ((ParameterEventElement)ele).getParameterName();
			aEle.paramStatus = ((ParameterEventElement)ele).getParamStatus();
		} else if (ele instanceof ConnectionEventElement) {
			aEle.connEventTyp = ((ConnectionEventElement)ele).getConnectionEventTyp();
		}
		return aEle;
	}

	@Override
	public EventElement unmarshal(AdaptedEventElement aEle) throws Exception {
		// A missing type attribute keeps the TEXT default, so the result is then a text event.
		EventElement ele = aEle.type.getNewEvent();
		// An unrecognized or absent tag name, e.g. "fatal", maps to UNKNOWN rather than failing.
		SeverityType severity = SeverityType.getTypeByTagName(aEle.nodeName).orElse(SeverityType.UNKNOWN);
		ele.setSeverity(severity);
		ele.setActionID(aEle.actionID);
		ele.setComponentName(aEle.componentName);
		ele.setComponentLabel(aEle.componentLabel);
		ele.setText(aEle.text);
		if (ele instanceof ParameterEventElement) {
			((ParameterEventElement)ele).setParameterName(aEle.parameterName);
			((ParameterEventElement)ele).setParamStatus(aEle.paramStatus);
		} else if (ele instanceof ConnectionEventElement) {
			((ConnectionEventElement)ele).setConnectionEventTyp(aEle.connEventTyp);
		}
		return ele;
	}

}
