/*
 * Base node of a condition tree in which every node keeps a children list and a back link to its
 * parent. The add, set and remove methods keep that link in step with the list. Subclasses supply
 * the node kinds: leaves, logical operations and the empty placeholder. clone copies the whole
 * subtree.
 */
package de.lanritro.x4frontend.model.component.control.condition;

import de.lanritro.x4frontend.Messages;

import java.util.ArrayList;
import java.util.List;

public class Condition implements Cloneable {
	
	private List<Condition> children;
	// parent <=> logical operation to which current condition belongs
	private Condition parent;
	
	public Condition() {
		this.children = new ArrayList<>();
	}


	/**
	 * The parent is set before the child is stored, so a child is reachable from its parent only
	 * after its back link points there.
	 */
	public void addChild(Condition condition) {
		condition.setParent(this);
		this.children.add(condition);
	}
	
	public void addChild(Condition condition, int index) {
		condition.setParent(this);
		this.children.add(index, condition);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// super.clone copies the parent field and the list reference. The list is replaced and
		// refilled through addChild, so each cloned child points to the new clone. The top clone
		// keeps the original's parent.
		Condition clone = (Condition) super.clone();
		clone.children = new ArrayList<>();
		for(Condition child : children) {
			clone.addChild((Condition) child.clone());
		}
		return clone;
	}

	public List<Condition> getChildren() {
		return children;
	}

	public Condition getParent() {
		return this.parent;
	}
	
	public boolean hasChildren() {
		return !this.children.isEmpty();
	}
	
	public int indexOf(Condition condition) {
		return this.children.indexOf(condition);
	}
	
	/**
	 * Checks the argument, not this node. Empty placeholders fail, leaves pass, and logical
	 * operations pass only if every child passes recursively. For example, and(simple, empty) is
	 * false. Any other kind passes.
	 */
	public boolean isValid(Condition condition) {
		if (condition instanceof EmptyCondition) {
			return false;
		}
		if (condition instanceof SimpleCondition) {
			return true;
		}
		if (condition instanceof LogicalOperation) {
			for (Condition condittionChild : condition.getChildren()) {
				if (!isValid(condittionChild)) {
					return false;
				}
			}
			return true;
		}
		return true;
	}
	
	/**
	 * The parent link is cleared even when the condition is not in this list.
	 */
	public void removeChild(Condition condition) {
		condition.setParent(null);
		this.children.remove(condition);
	}
	
	/**
	 * Replaces the child at index and returns the previous occupant; an index outside the list
	 * throws IndexOutOfBoundsException.
	 */
	public Condition setChild(Condition condition, int index) {
		condition.setParent(this);
		return this.children.set(index, condition);
	}
	
	public void setParent(Condition parent) {
		this.parent = parent;
	}
	
	@Override
	public String toString() {
		return Messages.ConditionData_string;
	}
	
}
