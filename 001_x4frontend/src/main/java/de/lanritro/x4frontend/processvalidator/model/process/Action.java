/*
 * Plain mutable holder for one action's id, name, module, label and parameter map, filled through
 * the setters and through the returned map.
 */
package de.lanritro.x4frontend.processvalidator.model.process;

import java.util.HashMap;
import java.util.Map;

/**
 * An action of a process document as the validator sees it: id, name, module, label and its
 * parameters by name.
 */
public class Action {

	private String ID;
	private String name;
	private String module;
	private String label;
	/**
	 * Created once and never replaced; as a HashMap it holds one value per name, keeps no order
	 * and lets a later put overwrite an earlier value.
	 */
	private final Map<String, String> parameters = new HashMap<>();

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/** Parameter values by parameter name; the live map. */
	public Map<String, String> getParameters() {
		return parameters;
	}
}
