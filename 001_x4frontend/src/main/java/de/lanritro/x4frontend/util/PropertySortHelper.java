/*
 * Gives each property display name a sort priority, which is the ordinal of the constant whose
 * display name matches it. The priority therefore depends only on where a constant sits in the
 * declaration list. Inserting, removing or moving a constant shifts the priority of every constant
 * after it. Names come either from fixed English text or from Messages fields, so the Messages
 * values decide those matches. Lookups ignore case, and a name with no match gets priority 0.
 */
package de.lanritro.x4frontend.util;

import de.lanritro.x4frontend.Messages;

public enum PropertySortHelper {
	/**
	 * Ordinal 0 is also the fallback for unknown names, so an unmatched name sorts together with
	 * "Action ID".
	 */
	ACTION_ID ("Action ID"),
	ACTIVITY_TYPE ("Activity type"),	
	ADAPTER_TYPE(Messages.FunctionAdapterComponent_adaptertype),	
	AD_HOC("Ad hoc"),	
	AUTO_COMMIT(Messages.DatabaseComponent_autocommit),
	BINARY(Messages.DocumentComponent_binary), 
	PROCESS_CAN_STOP("Can Stop"),
	CASE_STATE(Messages.CaseState),
	COMMENT(Messages.Component_comment),
	COMPENSATION("Compensation"),	
	CONDITION(Messages.CONDITION),
	PROCESSCREATED("Created"), 	
	PROCESSCREATEDBY("Created By"), 
	CUSTOM_PARAMETER(Messages.Component_custom),
	DELETE(Messages.TransferComponent_delete),
	PROCESSDESCRIPTION("Description"),
	DOCUMENT(Messages.DOCUMENT),
	DURATION(Messages.PauseComponent_duration),
	EMPTY_INPUT(Messages.MappingComponent_emptyinput),
	END_FE(Messages.CounterComponent_end),
	EVENT(Messages.EventComponent_Event),
	EXECUTION_TYPE("Execution type"), 
	FILENAME(Messages.TransferComponent_documentname),
	FILL_COLOR(Messages.FILL_COLOR),
	FREEFLOW("Free-flow mode"),
	LINE_TRANSPARENCY(Messages.Shape_linetransparency),
	IMAGE_FILE(Messages.ImageModel_choose),
	INDEX_NAME(Messages.CounterComponent_indexName), 
	PROCESS_IN_SERVICE("In service"),
	INPUTTYPE(Messages.TransferComponent_inputtype), 
	PROCESS_INSTANCE_LIMIT("Instance limit"), 
	LABEL(Messages.Component_label), 
	LANE_NAME("Lane Name"),
	PROCESSLASTUPDATE("Last Update"),
	PROCESSLASTUPDATEBY("Last Update By"),
	LINE_COLOR(Messages.Shape_linecolor),	
	LINE_ROUTING("Line Routing"),
	LINE_TYPE("Line Type"),
	LINE_SOURCE_DECORATOR("Line Source Decorator"), 
	LINE_TARGET_DECORATOR("Line Target Decorator"), 
	LINE_WIDTH(Messages.Shape_linewidth),
	PROCESSLOCATION("Location"),
	LOGGER("Log4J Log"),
	LOOP_COUNT ("Loop Count"),	
	MANAGE_METADATA("Manage Metadata"), 	
	VARIABLE_NAME(Messages.VariableComponent_key), 
	OPERATION(Messages.OPERATION), 
	PROCESS_OWNER("Owner"),
	PARALLEL_EXECUTIONS("Parallel Executions"), 
	POOL_NAME ("Pool Name"), 
	CONNECTION_PRIORITY(Messages.PortConnection_priority),
	PROBABILITY ("Probability"), 	
	PROCESSPROJECTNAME("Project Name"), 
	REMOVE_PROCESSING_INSTRUCTIONS("Remove X4 Processing Instructions"), 	
	ROOT_ELEMENT_NAME(Messages.MergeComponent_RootElementName),
	PDF_CREATOR_TYPE("Report type"),
	ROTATION(Messages.ControlComponent_rotation),
	SAVE_POINT("Save Point"),
	PROCESS_SCHEDULE("Schedule"),
	SCHEMA_DECLARATION("Schema Declaration"), 
	SHOWPROCESSTITLE("Show Title"),
	SKIP_DYNAMIC_PARAMS(Messages.MappingComponent_X4SKIPDYNPARAM_FE),	
	SOURCE_COMPONENT(Messages.Connection_sourcecomponent),
	START_FE(Messages.CounterComponent_start),
	STEP_FE(Messages.CounterComponent_stepsize),
	PROCESS_STOP_ON_ERROR("Stop on error"),
	TARGET_COMPONENT(Messages.Connection_targetcomponent),	
	TEXT(Messages.TEXT),
	PROCESSTITLE("Title"),
	FILL_TRANSPARENCY(Messages.FILL_TRANSPARENCY), 
	TYPE("Type"),
	PROCESSVERSION("Version"),
	/**
	 * PROCESSVERSION has the same display name and is checked first, so a lookup of "Version"
	 * returns 71 and never 72.
	 */
	ADAPTER_VERSION("Version"),
	LOC_X("X"),
	LOC_Y("Y");
	
	
	private final String displayName;
	
	private PropertySortHelper(String displayName) {
		this.displayName = displayName;
	}
	
	
	public String getDisplayName() {
		return displayName;
	}


	/**
	 * get the priority based on the display name, which is ignoring the case sensitivity. 
	 * @param displayName the display name, ignoring the case sensitivity. 
	 * @return the priority. if nothing can be found, than the priority is 0
	 */
	public static int getPriorityByDisplayName(String displayName) {
		
		// The lookup is a linear scan in declaration order, and the first constant that matches
		// wins. For example, "y" matches LOC_Y and returns 74.
		for(PropertySortHelper element : PropertySortHelper.values()) {
			// A null argument never matches here, because equalsIgnoreCase returns false for null,
			// so it ends with 0.
			if(element.getDisplayName().equalsIgnoreCase(displayName)) {
				return element.ordinal();
			}
		}
		// An unknown name shares its result with ACTION_ID, so callers cannot tell the two apart.
		return 0;
	}
	
}
