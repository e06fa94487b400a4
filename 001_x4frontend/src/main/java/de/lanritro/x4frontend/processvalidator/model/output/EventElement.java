/*
 * Base for validation events: holds the severity, action ID, component name and label, and text
 * shared by all kinds, while each subclass reports its kind through getType.
 */
package de.lanritro.x4frontend.processvalidator.model.output;

public abstract class EventElement {
	/**
	 * Stays null until set; Result's counts skip events whose severity is null, and marshalling
	 * needs it set.
	 */
	private SeverityType severity = null;
	private String actionID = "No ActionID";
	private String componentName = null;
	private String componentLabel = null;
	private String text = null;
	
	/**
	 * Supplies the kind that the JAXB adapter writes as the type attribute.
	 */
	public abstract EventType getType();
	
	public SeverityType getSeverity() {
		return severity;
	}
	
	public void setSeverity(SeverityType severity) {
		this.severity = severity;
	}
	
	public String getActionID() {
		return actionID;
	}
	
	public void setActionID(String actionID) {
		this.actionID = actionID;
	}
	
	public String getComponentName() {
		return componentName;
	}
	
	public void setComponentName(String componentName) {
		this.componentName = componentName;
	}
	
	public String getComponentLabel() {
		return componentLabel;
	}
	
	public void setComponentLabel(String componentLabel) {
		this.componentLabel = componentLabel;
	}
	
	public String getText() {
		return text;
	}
	
	public void setText(String text) {
		this.text = text;
	}	
}
