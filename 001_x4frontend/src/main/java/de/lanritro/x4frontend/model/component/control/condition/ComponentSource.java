/*
 * Describes a flow component used as the operand source of a condition, giving it an ID, a display
 * label and a type tag. Its identity for equality and hashing rests only on the component's action
 * id, so two sources wrapping different component objects with the same action id count as equal.
 */
package de.lanritro.x4frontend.model.component.control.condition;

import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.ui.dialog.conditioneditor.ItemTypes;

public class ComponentSource implements Source {
	
	private FlowComponentModel sourceItem;

	public ComponentSource(FlowComponentModel sourceItem) {
		this.sourceItem = sourceItem;
	}

	@Override
	public String getID() {
		return String.valueOf(this.sourceItem.getActionId());
	}

	@Override
	public String getSourceDisplayString() {
		// Builds "label (Integer) [typeName] [Component]"; for example, tree label "Counter1" of a
		// type named "Counter" gives "Counter1 (Integer) [Counter] [Component]".
		return new StringBuilder(String.valueOf(this.sourceItem.getTreeLabel()))
				.append(" (Integer) [").append(this.sourceItem.getType().getName()).append("] [Component]").toString();
	}

	@Override
	public FlowComponentModel getSourceItem() {
		return this.sourceItem;
	}

	@Override
	public String getType() {
		return ItemTypes.COMPONENT.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes the action id alone, matching equals below; a null component hashes as 31.
		result = prime * result + ((this.sourceItem == null) ? 0 : this.sourceItem.getActionId());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (this.getClass() != obj.getClass())
			return false;
		ComponentSource other = (ComponentSource) obj;
		// Two null components are equal; a null and a non-null component never are; otherwise only
		// the action ids are compared.
		if (this.sourceItem == null) {
			if (other.sourceItem != null)
				return false;
		} else if(other.sourceItem == null || this.sourceItem.getActionId() != other.sourceItem.getActionId())
			return false;
		return true;
	}
}
