/*
 * Lists the element kinds of a workflow. Each kind has an SVG id prefix, one or more names, a
 * module and an optional display name. The static helpers find kinds by SVG id, by module and
 * name, or test membership in a list of kinds. Several constants share a prefix; ACTIVITY, TASK,
 * EVENT, PROCESS and others all use Element089, so a lookup by SVG id alone cannot tell them
 * apart, and getTypes returns every match in declaration order. Names and modules are compared
 * ignoring case.
 */
package de.lanritro.x4frontend.model;

import java.util.ArrayList;
import java.util.List;

public enum Type {
	ACTIVITY("Element089", "Activity", "iXworkflow"), //$NON-NLS-1$ //$NON-NLS-2$
	ASCII("Element002", "ASCII", "iXxml"),//$NON-NLS-1$ //$NON-NLS-2$
	ADAPTER("Element086", new String[]{"Adapter","Function Adapter"}, "iXadMan"),	//$NON-NLS-1$
	AND_FORK("Element023", "AND (Fork)", "Fork"), //$NON-NLS-1$ //$NON-NLS-2$
	AND_JOIN("Element024", "AND (Join)", "Join"), //$NON-NLS-1$
	ANNOTATION("text", "Annotation", "Annotation"), //$NON-NLS-1$
	BINARY("Element003", "Document", "iXxml"), //$NON-NLS-1$ //$NON-NLS-2$
	BPMPROCESS("Element089", "BPM Process", "iXworkflow"), //$NON-NLS-1$ //$NON-NLS-2$
	BLOCK_ARROW("blockArrow", "Block Arrow", "iXworkflow"), //$NON-NLS-1$ //$NON-NLS-2$
	PROCESSLANDSCAPE("Element089", "Process Landscape", "iXworkflow"),
	BRANCH("Element130", "Branch", "Branch"), //$NON-NLS-1$ //$NON-NLS-2$
	BRANCH_SEQUENCE_FLOW("Element102", "Branch Sequence Flow", "Branch Sequence Flow"), //$NON-NLS-1$
	COMPENSATION("Element802", "Compensation", "Compensation"),
	CONDITION("Element025", "Condition", "Condition"),
	CONNECTION("Element101", "Connection", "Connection"),
	COUNTER("Element088", "Counter", "iXcounter"), //$NON-NLS-1$ //$NON-NLS-2$
	DATA_OBJECT("Element003", "Data Object", "iXxml"),	//$NON-NLS-1$
	DATA_STORE("Element004", "Data Store", "iXxml"),
	DOCUMENT("Element002", new String[]{"XML", "Data Archive"}, "iXxml"),
	XHTML("Element002", "XHTML", "iXxml"),
	PROCESSLANDSCAPEELEMENT("Element003", "Data Object", "iXxml"),
	CONNECTIONCOMPONENT("ConnectionComponent", "Connection", "dummy"),
	DUMMY("dummy", "Dummy Action", "dummy"),
	ELLIPSE("ellipse", "Ellipse", "Ellipse"), //$NON-NLS-1$ //$NON-NLS-2$
	END("Element085", "End", "Stop"), //$NON-NLS-1$ //$NON-NLS-2$
	EVENT("Element089", "Event", "iXworkflow"),
	CASE_STATE("Element089", "Event", "CaseState", "EVENT"), //$NON-NLS-1$           
	FORK("Element023", "Fork", "Fork"), //$NON-NLS-1$           
	GROUP("rect", "Group", "Group"),
	HUMANTASK("Element089", "Human Task", "iXworkflow"),
	IMAGE("image", "Image", "Image"), //$NON-NLS-1$ //$NON-NLS-2$
	JOIN("Element024", "Join", "Join"),
	JSON("Element002", "JSON", "iXxml"),
	LINK("Element030", "Link", "iXcontext"), //$NON-NLS-1$ //$NON-NLS-2$
	MERGE("Element026", "Merge", "iXmerge"), //$NON-NLS-1$ //$NON-NLS-2$
	MESSAGE("Element061", "Message", "iXroute"),//$NON-NLS-1$ //$NON-NLS-2$
	ORFORK("Element028", "ORFORK", "Condition"), //$NON-NLS-1$
	ORJOIN("Element887", "ORJOIN", "iXtimer"), //$NON-NLS-1$           
	PAUSE("Element087", "Pause", "iXtimer"), //$NON-NLS-1$           
	POLYGON("polygon", "Polygon", "Polygon"), //$NON-NLS-1$           //$NON-NLS-2$          
	POLYLINE("polyline", "Polyline", "Polyline"), //$NON-NLS-1$           //$NON-NLS-2$  
	POOL("rect", "Pool", "Rectangle"), //$NON-NLS-1$ //$NON-NLS-2$
	PORT_CONNECTION("Element130", "Port Connection", "Port Connection"),
	PROCESS("Element089", new String[]{"X4 Process","Nested workflow"}, "iXworkflow"),	//$NON-NLS-1$
	RECTANGLE("rect", "Rectangle", "Rectangle"), //$NON-NLS-1$ //$NON-NLS-2$
	RULE("Rule", "Rule", "Rule"), //$NON-NLS-1$ //$NON-NLS-2$
	HUMAN_TASK("HumanTask", "Human Task", "HumanTask"),
	PDF_CREATOR("Element022", "Report", "iXvision"),
	SINGLE_LINE("line", "Line", "Line"),
	START("Element081", "Start", "Start"), //$NON-NLS-1$ //$NON-NLS-2$
	START_BPM("Element081", "Start", "Start"), //$NON-NLS-1$ //$NON-NLS-2$
	START_BPM_EVENT("Element081", "Start", "StartBPMEvent"), //$NON-NLS-1$ //$NON-NLS-2$
	STOP("Element085", "Stop", "Stop"), //$NON-NLS-1$ //$NON-NLS-2$
	STOP_BPM_EVENT("Element085", "Stop", "StopBPMEvent"), //$NON-NLS-1$ //$NON-NLS-2$
	SQL_STATEMENT("Element002", "SQL Statement", "iXxml"), //$NON-NLS-1$
	TASK("Element089", "Task", "iXworkflow"), //$NON-NLS-1$
	TEXT("text", "Text", "Text"), //$NON-NLS-1$ //$NON-NLS-2$
	TRANSACTION("Element090", "Transaction", "ixtransaction"), //$NON-NLS-1$ //$NON-NLS-2$
	TRANSFER("Element061", "Transfer", "iXroute"), //$NON-NLS-1$ //$NON-NLS-2$
	TRANSFORM("Element021", new String[]{"Transform","Mapping"}, "iXmap"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	TRANSITION("Element104", "Transition", "Transition"), //$NON-NLS-1$ //$NON-NLS-2$
	TREE_COMPONENT("ComponentCollection", "Component Collection", "Component Collection"), //$NON-NLS-1$ //$NON-NLS-2$
	TREE_COMPONENT_GROUP("ComponentGroup", "Component Group", "Component Group"), //$NON-NLS-1$ //$NON-NLS-2$
	UNKNOWN("unknown", "", ""), //$NON-NLS-1$ //$NON-NLS-2$
	VARIABLE("Element030", new String[]{"Variable", "Process Context"}, "iXcontext"), //$NON-NLS-1$
	XORFORK("Element027", "XORFORK", "Condition"), //$NON-NLS-1$
	XORJOIN("Element888", "XORJOIN", "dummy"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	XSD("Element002", "XSD", "iXxml"), //$NON-NLS-1$ //$NON-NLS-2$
	LANE("rect", "Lane", "Rectangle"),
	TIMER_BASED_EVENT("TimerBasedEvent", "Timer-based intermediate event", "TimerBasedEvent"),
	NONE_TIMER_BASED_EVENT("NoneTimerBasedEvent", "None-Interrupting Timer-based intermediate event", "NoneTimerBasedEvent");
	
	/**
	 * Marker meaning that no display name was given; getTypeString then falls back to the
	 * constant's name.
	 */
	private static final String NO_SET = "NO DISPLAY NAME";

	/**
	 * Keeps only the types whose module matches, then returns the first in declaration order that
	 * has the given name. For example, module "iXworkflow" and name "event" pass over ACTIVITY,
	 * BPMPROCESS, BLOCK_ARROW and PROCESSLANDSCAPE and return EVENT. When the name is "Process",
	 * PROCESS is returned as soon as one candidate fails to match, even if PROCESS has a different
	 * module. If no type has the module, including when module is null, the result is UNKNOWN.
	 */
	public static Type getByModuleAndName(String module, String name) {
		List<Type> types = new ArrayList<>();
		for (Type type : values()) {
			if (type.getModule().equalsIgnoreCase(module)) {
				types.add(type);
			}
		}
		for (Type type : types) {
			// For multi-name types, this loop also covers index 0, so the single-name check below
			// repeats that comparison.
			if (type.name.length > 1) {
				for (int i = 0; i < type.name.length; i++) {
					if (type.getName(i).equalsIgnoreCase(name)) {
						return type;
					}
				}
			}
			if (type.getName().equalsIgnoreCase(name)) {
				return type;
			}
			if ("Process".equalsIgnoreCase(name)) {
				return PROCESS;
			}
		}
		return UNKNOWN;
	}

	/**
	 * Uses each prefix as a regular expression followed by one or more digits. For example,
	 * "Element08912" yields ACTIVITY, BPMPROCESS, PROCESSLANDSCAPE, EVENT, CASE_STATE, HUMANTASK,
	 * PROCESS and TASK, and a bare "rect" yields nothing. A null svgId throws a
	 * NullPointerException.
	 */
	public static Type[] getTypes(String svgId) {
		List<Type> types = new ArrayList<Type>();
		for (Type type : Type.values()) {
			if (svgId.matches(type.getId() + "\\d+")) {
				types.add(type);
			}
		}
		return types.toArray(new Type[types.size()]);
	}

	/**
	 * Returns true on the first case-insensitive module match; a null module throws a
	 * NullPointerException, and an empty type list gives false.
	 */
	public static boolean isModuleOfType(String module, Type... types) {
		for (Type type : types) {
			if (module.equalsIgnoreCase(type.getModule())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * True if the name equals any name of any given type, ignoring case; a null name throws a
	 * NullPointerException.
	 */
	public static boolean isNameOfType(String name, Type... types) {
		for (Type type : types) {
			if (type.name.length > 1) {
				for (int i = 0; i < type.name.length; i++) {
					if (name.equalsIgnoreCase(type.getName(i))) {
						return true;
					}				
				}
			} 
			if (name.equalsIgnoreCase(type.getName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Enum constants are singletons, so equals here compares identity.
	 */
	public static boolean isOfType(Type referenceType, Type... types) {
		for (Type type : types) {
			if (type.equals(referenceType)) {
				return true;
			}
		}	
		return false;
	}

	/**
	 * Same digit-suffix rule as getTypes, but a null svgId gives false instead of throwing, and so
	 * does an empty type list.
	 */
	public static boolean isSvgOfType(String svgId, Type... types) {
		for (int i = 0; i < types.length; i++) {
			Type type = types[i];
			if (svgId != null && svgId.matches(type.getId() + "\\d+")) { //$NON-NLS-1$
				return true;
			}
		}
		return false;
	}

	/**
	 * SVG id prefix, also used as the start of a regular expression by the lookup methods.
	 */
	private final String id;

	private final String module;

	/**
	 * Index 0 is the primary name returned by getName(); the other entries are alternative names
	 * accepted by the name lookups.
	 */
	private final String[] name;

	private final String displayName;

	/**
	 * Single-name constants take this path and get the NO_SET marker as their display name.
	 */
	Type(String id, String name, String module) {
		this(id, name, module, NO_SET);
	}

	/**
	 * A null display name is replaced by NO_SET; CASE_STATE is the only constant that passes a
	 * real one, "EVENT".
	 */
	Type(String id, String name, String module, String displayName) {
		this.id = id;
		this.name = new String[1];
		this.name[0] = name;
		this.module = module;	
		if (displayName != null) {
			this.displayName = displayName;
		} else {
			this.displayName = NO_SET;
		}		
	}

	/**
	 * Stores the given array itself as the name list, and these constants never get a display
	 * name.
	 */
	Type(String id, String[] name, String module) {
		this.id = id;
		this.name = name;
		this.module = module;	
		this.displayName = NO_SET;
	}
	
	public String getId() {
		return this.id;
	}

	public String getModule() {
		return this.module;
	}

	public String getName() {
		return this.name[0];
	}
	
	/**
	 * For example, CASE_STATE gives "EVENT", while TASK gives "TASK" from the default enum
	 * toString.
	 */
	public String getTypeString() {
		if (!this.displayName.equals(NO_SET)) {
			return this.displayName;
		} else {
			return toString();
		}
	}

	/**
	 * The index must be below the number of names, otherwise an ArrayIndexOutOfBoundsException is
	 * thrown.
	 */
	private String getName(int index) {
		return this.name[index];
	}

}
