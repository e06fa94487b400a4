/*
 * Lists the component types, each with a display name, a tiny icon and a model object. The model
 * object is either a component Class or a ready-built instance configured with a particular
 * subtype, and getModelObject returns it unchanged. Callers must therefore handle both forms. Each
 * instance is built once, when the enum is initialised, and is shared by every use of its
 * constant.
 */
package de.lanritro.x4frontend.ui.menumanager;

import de.lanritro.x4frontend.model.component.bpm.HumanTaskComponentModel;
import de.lanritro.x4frontend.model.component.bpm.Rule;
import de.lanritro.x4frontend.model.component.bpm.activity.Activity;
import de.lanritro.x4frontend.model.component.bpm.activity.ActivityType;
import de.lanritro.x4frontend.model.component.bpm.artefact.DataObject;
import de.lanritro.x4frontend.model.component.bpm.artefact.DataStore;
import de.lanritro.x4frontend.model.component.bpm.event.EndEventComponent;
import de.lanritro.x4frontend.model.component.bpm.event.EndEventTypes;
import de.lanritro.x4frontend.model.component.bpm.event.IntermediateEventComponent;
import de.lanritro.x4frontend.model.component.bpm.event.IntermediateEventTypes;
import de.lanritro.x4frontend.model.component.bpm.event.StartEventComponent;
import de.lanritro.x4frontend.model.component.bpm.event.StartEventTypes;
import de.lanritro.x4frontend.model.component.bpm.event.TimerBasedEventModel;
import de.lanritro.x4frontend.model.component.bpm.gateway.AndForkComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.AndJoinComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.OrForkComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.OrJoinComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.XorForkComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.XorJoinComponent;
import de.lanritro.x4frontend.model.component.control.ForkComponent;
import de.lanritro.x4frontend.model.component.control.JoinComponent;
import de.lanritro.x4frontend.model.component.control.condition.ConditionComponent;
import de.lanritro.x4frontend.model.component.wrf.ConnectionComponent;
import de.lanritro.x4frontend.model.component.wrf.CounterComponent;
import de.lanritro.x4frontend.model.component.wrf.DocumentComponent;
import de.lanritro.x4frontend.model.component.wrf.FunctionAdapterComponent;
import de.lanritro.x4frontend.model.component.wrf.JSONComponent;
import de.lanritro.x4frontend.model.component.wrf.MappingComponent;
import de.lanritro.x4frontend.model.component.wrf.MergeComponent;
import de.lanritro.x4frontend.model.component.wrf.NestedProcessComponent;
import de.lanritro.x4frontend.model.component.wrf.PDFCreatorComponent;
import de.lanritro.x4frontend.model.component.wrf.PauseComponent;
import de.lanritro.x4frontend.model.component.wrf.SQLStatementComponent;
import de.lanritro.x4frontend.model.component.wrf.StopComponent;
import de.lanritro.x4frontend.model.component.wrf.TransactionComponent;
import de.lanritro.x4frontend.model.component.wrf.TransferAdapterComponent;
import de.lanritro.x4frontend.model.component.wrf.VariableComponent;
import de.lanritro.x4frontend.model.component.wrf.XMLComponent;
import de.lanritro.x4frontend.ui.Icons;

import org.eclipse.jface.resource.ImageDescriptor;

public enum ComponentTypes
{
	
	/**
	 * Declaration order fixes ordinal() and the order values() returns, so inserting or moving a
	 * constant changes both.
	 */
	STOP("Stop", Icons.STOP_ICON_TINY, StopComponent.class),
	FORK("Fork", Icons.FORK_ICON_TINY, ForkComponent.class),
	JOIN("Join", Icons.JOIN_ICON_TINY, JoinComponent.class),
	CONDITION("Condition", Icons.CONDITION_ICON_TINY, ConditionComponent.class),
	TRANSACTION("Transaction", Icons.TRANSACTION_ICON_TINY, TransactionComponent.class),
	PAUSE("Pause", Icons.PAUSE_ICON_TINY, PauseComponent.class),
	COUNTER("Counter", Icons.COUNTER_ICON_TINY, CounterComponent.class),
	CONNECTION("Connection", Icons.CONNECTION_COMPONENT_TINY, ConnectionComponent.class),
	XML("XML", Icons.XML_ICON_TINY, XMLComponent.class),
	DOCUMENT("Document", Icons.DOCUMENT_ICON_TINY, DocumentComponent.class),
	MERGE("Merge", Icons.MERGE_ICON_TINY, MergeComponent.class),
	VARIABLE("Variable", Icons.VARIABLE_ICON_TINY, VariableComponent.class),
	/**
	 * DATABASE and FUNCTION_ADAPTER share a component class. DATABASE carries an instance preset
	 * to the DATABASE adapter type, while FUNCTION_ADAPTER carries only the class.
	 */
	DATABASE("Database", Icons.FUNC_ADPTR_DB_ICON_TINY, new FunctionAdapterComponent(FunctionAdapterComponent.FunctionAdapterType.DATABASE)),
	FUNCTION_ADAPTER("Function Adapter", Icons.FUNC_ADPTR_ICON_TINY,FunctionAdapterComponent.class),
	TRANSFER_ADAPTER("Transfer Adapter", Icons.TRANSFER_ICON_TINY,TransferAdapterComponent.class),
	JSON("JSON", Icons.JSON_ICON_TINY,JSONComponent.class),
	STATEMENT("Statement", Icons.SQL_ICON_TINY,SQLStatementComponent.class),
	SUBPROCESS("Subprocess", Icons.NESTED_PROCESS_ICON_TINY,NestedProcessComponent.class),
	MAPPING("Mapping", Icons.MAPPING_ICON_TINY,MappingComponent.class),
	/**
	 * The event constants hold instances preset to their "none" subtype, giving a generic start,
	 * intermediate or end event rather than a bare class.
	 */
	START_EVENT("Start Event", Icons.START_GENERAL_ICON_BPM_TINY,new StartEventComponent(StartEventTypes.NONE_START)),
	PDF_CREATOR("PDF Creator", Icons.REPORT_ICON_TINY,PDFCreatorComponent.class),
	INTERMEDIATE_EVENT("Intermediate Event", Icons.INTERMEDIATE_GENERAL_ICON_TINY, new IntermediateEventComponent(IntermediateEventTypes.NONE_INTERMEDIATE)),
	END_EVENT("End Event", Icons.END_GENERAL_ICON_TINY,new EndEventComponent(EndEventTypes.NONE_END)),
	/**
	 * Preset to ActivityType.NONE, so the same Activity class can also stand for typed activities
	 * elsewhere.
	 */
	ACTIVITY("Activity", Icons.SUB_ICON_TINY,new Activity(ActivityType.NONE)),
	DATA_OBJECT("Data Object", Icons.DATAOBJECT_ICON_TINY,DataObject.class),
	DATA_STORE("Data Store", Icons.DATASTORE_ICON_TINY,DataStore.class),
	/**
	 * Gateways come in fork/join pairs, one constant per direction. Each display name gives the
	 * gateway kind and, in parentheses, whether it forks or synchronizes.
	 */
	AND_FORK("Parallel Gateway (Forking)", Icons.AND_FORK_ICON_PALETTE_TINY, AndForkComponent.class),
	AND_JOIN("Parallel Gateway (Synchronizing)", Icons.AND_JOIN_ICON_PALETTE_TINY, AndJoinComponent.class), 
	OR_FORK("Inclusive Gateway (Forking)", Icons.OR_FORK_ICON_PALETTE_TINY, OrForkComponent.class),
	OR_JOIN("Inclusive Gateway (Synchronizing)", Icons.OR_JOIN_ICON_PALETTE_TINY, OrJoinComponent.class),
	XOR_FORK("Exclusive Gateway (Forking)", Icons.XOR_FORK_ICON_PALETTE_TINY, XorForkComponent.class),
	XOR_JOIN("Exclusive Gateway (Synchronizing)", Icons.XOR_JOIN_ICON_PALETTE_TINY, XorJoinComponent.class),
	/**
	 * These three are no-argument instances rather than classes, so getModelObject returns the
	 * same object each time, never a fresh one.
	 */
	RULE("Rule", Icons.RULE_TINY, new Rule()),
	HUMAN_TASK("Human Task", Icons.HUMAN_TASK_TINY, new HumanTaskComponentModel()),
	TIMER_BASED_EVENT("Timer-based intermediate event", Icons.INTERMEDIATE_TIMER_ICON_TINY, new TimerBasedEventModel());
	
	
	
	/**
	 * Only reachable from the constants above. modelObject is typed Object so that it accepts both
	 * a Class and an instance.
	 */
	private ComponentTypes(String name, Icons icon, Object modelObject)
	{
		this.name = name;
		this.icon = icon;
		this.modelObject = modelObject;
	}
	
	/**
	 * Package-visible, so code in this package can read the fields directly without the getters.
	 */
	String name;
	Icons icon;
	Object modelObject;
	
	/**
	 * Returns the display label, not Enum.name(). For example, AND_FORK.getName() returns
	 * "Parallel Gateway (Forking)", whereas AND_FORK.name() returns "AND_FORK".
	 */
	public String getName()
	{
		return name;
	}	
	
	/**
	 * Delegates to the Icons constant, so the descriptor comes from whatever that constant
	 * provides.
	 */
	public ImageDescriptor getImageDescriptor()
	{
		return icon.getImageDescriptor();
	}
	
	/**
	 * Either a Class, such as StopComponent.class for STOP, or a shared instance, such as the
	 * HumanTaskComponentModel for HUMAN_TASK. Callers must test which one they received before
	 * using it.
	 */
	public Object getModelObject()
	{
		return modelObject;
	}

}
