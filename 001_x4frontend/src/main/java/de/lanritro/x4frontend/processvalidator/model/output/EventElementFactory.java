/*
 * Builds the validation events reported by the checks. Each method takes a fresh instance from an
 * EventType supplier, casts it to the matching subclass, fills severity, action ID, component name
 * and a newline-free label, and formats the text from a message template. Templates come from
 * Messages, so an unknown key yields "!key!" and String.format then ignores the extra arguments.
 */
package de.lanritro.x4frontend.processvalidator.model.output;

import de.lanritro.x4frontend.processvalidator.messages.Messages;
import de.lanritro.x4frontend.processvalidator.model.output.eventElements.ConditionEventElement;
import de.lanritro.x4frontend.processvalidator.model.output.eventElements.ConnectionEventElement;
import de.lanritro.x4frontend.processvalidator.model.output.eventElements.ParameterEventElement;
import de.lanritro.x4frontend.processvalidator.model.output.eventElements.TextEventElement;
import de.lanritro.x4frontend.processvalidator.model.process.Action;

public class EventElementFactory {

	/**
	 * Arguments follow this template's placeholder order: component name, label, action ID, then
	 * parameter name; the other parameter methods use their own orders.
	 */
	public static EventElement createMissingParameterEvent(Action action, String parameterName) {
		var label = removeNewLineFromLabel(action.getLabel());
		
		// The cast holds because PARAM's supplier creates ParameterEventElement instances.
		var ele = (ParameterEventElement)EventType.PARAM.getNewEvent();
		ele.setSeverity(SeverityType.ERROR);
		ele.setActionID(action.getID());
		ele.setComponentName(action.getName());
		ele.setComponentLabel(label);
		ele.setParameterName(parameterName);
		ele.setParamStatus(ParameterEventElement.ParameterStatus.MISSING);
		ele.setText(String.format(Messages.getString("EventElementFactory_Parameter_Missing"), 
				action.getName(), label, action.getID(), parameterName));
		
		return ele;
	}
	
	/**
	 * Only the label fills the template, and no parameter name is set, so the adapter writes no
	 * parameterName attribute.
	 */
	public static EventElement createMissingFileEvent(Action action) {
		var label = removeNewLineFromLabel(action.getLabel());
		
		var ele = (ParameterEventElement)EventType.PARAM.getNewEvent();
		ele.setSeverity(SeverityType.ERROR);
		ele.setActionID(action.getID());
		ele.setComponentName(action.getName());
		ele.setComponentLabel(label);		
		ele.setParamStatus(ParameterEventElement.ParameterStatus.MISSING);
		ele.setText(String.format(Messages.getString("EventElementFactory_File_Missing"), label));
		
		return ele;
	}
	
	/**
	 * Unlike the missing-parameter event, the template receives the parameter name first, then
	 * component name, label and action ID.
	 */
	public static EventElement createInvalidParameterEvent(Action action, String parameterName) {
		var label = removeNewLineFromLabel(action.getLabel());
		
		var ele = (ParameterEventElement)EventType.PARAM.getNewEvent();
		ele.setSeverity(SeverityType.ERROR);
		ele.setActionID(action.getID());
		ele.setComponentName(action.getName());
		ele.setComponentLabel(label);
		ele.setParameterName(parameterName);
		ele.setParamStatus(ParameterEventElement.ParameterStatus.INVALID);
		ele.setText(String.format(Messages.getString("EventElementFactory_Parameter_Invalid"), 
				parameterName, action.getName(), label, action.getID() ));
		
		return ele;
	}
	
	public static EventElement createEmptyParameterEvent(Action action, String parameterName) {
		var label = removeNewLineFromLabel(action.getLabel());
		
		var ele = (ParameterEventElement)EventType.PARAM.getNewEvent();
		ele.setSeverity(SeverityType.ERROR);
		ele.setActionID(action.getID());
		ele.setComponentName(action.getName());
		ele.setComponentLabel(label);
		ele.setParameterName(parameterName);
		ele.setParamStatus(ParameterEventElement.ParameterStatus.EMPTY);
		ele.setText(String.format(Messages.getString("EventElementFactory_Parameter_Empty"), 
				parameterName, action.getName(), label, action.getID() ));
		
		return ele;
	}
	
	public static EventElement createConditionEvent(String actionID, String name, String label) {
		// Reassigns the parameter so the cleaned label feeds both the element and the message
		// text.
		label = removeNewLineFromLabel(label);
		
		var ele = (ConditionEventElement)EventType.CONDITION.getNewEvent();
		ele.setSeverity(SeverityType.WARNING);
		ele.setActionID(actionID);
		ele.setComponentName(name);
		ele.setComponentLabel(label);
		ele.setText(String.format(Messages.getString("EventElementFactory_Condition_Missing"), name, label, actionID));
		
		return ele;
	}
	
	/**
	 * Reuses the condition event for its fields and WARNING severity, then replaces only the text,
	 * reading back the already cleaned label.
	 */
	public static EventElement createConditionPlaceholderEvent(String actionID, String name, String label, String placeholder) {
		var ele = (ConditionEventElement)createConditionEvent(actionID, name, label);
		ele.setText(String.format(Messages.getString("EventElementFactory_ConditionPlaceholder_Missing"), 
				ele.getComponentName(), ele.getComponentLabel(), ele.getActionID(), placeholder));
		return ele;
	}
	
	/**
	 * The text is used as given, with no template or label cleanup; component name and label stay
	 * null.
	 */
	public static EventElement createCustomTextEvent(SeverityType severity, String actionID, String text) {
		var ele = (TextEventElement)EventType.TEXT.getNewEvent();
		ele.setSeverity(severity);
		ele.setActionID(actionID);
		ele.setText(text);
		return ele;
	}
	
	/**
	 * Start and stop events carry fixed action IDs and no component name or label.
	 */
	public static EventElement createNoConnectionFromStartEvent() {
		var ele = (ConnectionEventElement)EventType.CONNECTION.getNewEvent();
		ele.setSeverity(SeverityType.ERROR);
		ele.setActionID("0");
		ele.setConnectionEventTyp(ConnectionEventElement.ConnectionEventType.START_UNCONNECTED);
		ele.setText(Messages.getString("EventElementFactory_Start_Not_Connected"));
		return ele;
	}
	
	public static EventElement createNoConnectionFromStopEvent() {
		var ele = (ConnectionEventElement)EventType.CONNECTION.getNewEvent();
		ele.setSeverity(SeverityType.ERROR);
		ele.setActionID("999");
		ele.setConnectionEventTyp(ConnectionEventElement.ConnectionEventType.STOP_UNCONNECTED);
		ele.setText(Messages.getString("EventElementFactory_Stop_Not_Connected"));
		return ele;
	}
	
	public static EventElement createNoStopConnectionEvent(String actionID, String name, String label) {
		label = removeNewLineFromLabel(label);
		
		var ele = (ConnectionEventElement)EventType.CONNECTION.getNewEvent();
		ele.setSeverity(SeverityType.ERROR);
		ele.setActionID(actionID);
		ele.setComponentName(name);
		ele.setComponentLabel(label);
		ele.setConnectionEventTyp(ConnectionEventElement.ConnectionEventType.NO_STOP_CONNECTION);
		ele.setText(String.format(Messages.getString("EventElementFactory_Connection_Not_Closed"), name, label, actionID));
		return ele;
	}
	
	public static EventElement createNoStartConnectionEvent(String actionID, String name, String label) {
		label = removeNewLineFromLabel(label);
		
		var ele = (ConnectionEventElement)EventType.CONNECTION.getNewEvent();
		// Only this connection event is a warning; the other three connection methods report
		// errors.
		ele.setSeverity(SeverityType.WARNING);
		ele.setActionID(actionID);
		ele.setComponentName(name);
		ele.setComponentLabel(label);
		ele.setConnectionEventTyp(ConnectionEventElement.ConnectionEventType.NO_START_CONNECTION);
		ele.setText(String.format(Messages.getString("EventElementFactory_No_Connection_To_Start"), name, label, actionID));
		return ele;
	}
	
	/**
	 * Null becomes an empty string; CRLF is matched before a lone CR or LF, so "A\r\nB" gives "A
	 * B" with one space, not two.
	 */
	private static String removeNewLineFromLabel(String label) {
		if (label != null) {
			return label.replaceAll("\\r\\n|\\r|\\n", " ");
		} else {
			return "";
		}
	}
	
}
