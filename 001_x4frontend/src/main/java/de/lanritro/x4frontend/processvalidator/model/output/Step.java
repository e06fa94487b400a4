/*
 * One validation step in the report, holding its type, its name and the events it produced.
 */
package de.lanritro.x4frontend.processvalidator.model.output;

import de.lanritro.x4frontend.processvalidator.model.jaxbAdapter.EventElementAdapter;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.eclipse.persistence.oxm.annotations.XmlVariableNode;

@XmlAccessorType(XmlAccessType.FIELD)
public class Step {
	@XmlAttribute private StepType type = null;
	@XmlAttribute private String name = null;
	/**
	 * MOXy names each event element after the adapter's nodeName, so events are written as
	 * elements such as "error" or "warn" rather than under one fixed tag.
	 */
	@XmlVariableNode("nodeName")
	@XmlJavaTypeAdapter(EventElementAdapter.class)
	private List<EventElement> eventElements = new ArrayList<>();
	
	/**
	 * Null events are dropped, so events added through this method never put a null in the list.
	 */
	public void addEvent(EventElement eventElement) {
		if (eventElement != null) {
			this.eventElements.add(eventElement);
		}
	}
	
	public List<EventElement> getEventElements() {
		return eventElements;
	}
	
	public StepType getType() {
		return type;
	}
	
	public void setType(StepType type) {
		this.type = type;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public long getEventCount(SeverityType type) {
		// Compares by identity; passing null counts the events whose severity was never set.
		return eventElements.stream().filter(ele -> ele.getSeverity() == type).count();
	}
}
