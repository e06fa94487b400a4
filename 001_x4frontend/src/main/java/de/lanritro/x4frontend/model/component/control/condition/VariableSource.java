/*
 * Wraps a variable name as a condition source; the name serves as ID, source item and the only
 * basis of equality and hashing.
 */
package de.lanritro.x4frontend.model.component.control.condition;

import de.lanritro.x4frontend.ui.dialog.conditioneditor.ItemTypes;

/**
 * Source backed by a process variable, identified by its name.
 */
public class VariableSource implements Source {

	private final String sourceItem;

	public VariableSource(String sourceItem) {
		this.sourceItem = sourceItem;
	}

	@Override
	public String getID() {
		return this.sourceItem;
	}

	/**
	 * The display string always shows String as the type, whatever the variable holds.
	 */
	@Override
	public String getSourceDisplayString() {
		// Example: variable "count" gives "count (String) [Variable]".
		return this.sourceItem + " (String) [Variable]";
	}

	@Override
	public String getSourceItem() {
		return this.sourceItem;
	}

	@Override
	public String getType() {
		return ItemTypes.VARIABLE.toString();
	}

	@Override
	public int hashCode() {
		return this.sourceItem == null ? 0 : this.sourceItem.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || this.getClass() != obj.getClass())
			return false;
		// Null-safe: two sources both built with a null name are equal, which matches their shared
		// hash of 0.
		return java.util.Objects.equals(this.sourceItem, ((VariableSource) obj).sourceItem);
	}
}
