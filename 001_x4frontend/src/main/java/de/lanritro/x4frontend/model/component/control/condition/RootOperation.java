/*
 * Root of a branch's condition tree, with a null operation and at most one child. It starts with
 * an EmptyCondition, so toString shows "(sample text)" until a real condition replaces it.
 */
package de.lanritro.x4frontend.model.component.control.condition;

public class RootOperation extends LogicalOperation {

	public RootOperation() {
		super(null);
		addChild(new EmptyCondition());
	}
	
	/**
	 * only one child at a time
	 */
	@Override
	public void addChild(Condition condition) {
		// Once a child exists, a new one replaces it at index 0 instead of being appended.
		if (hasChildren()) {
			setChild(condition, 0);
		} else {
			super.addChild(condition);
		}
	}
	
	@Override
	public void addChild(Condition condition, int index) {
		// The index is ignored; this keeps indexed inserts under the one-child rule.
		addChild(condition);
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return (RootOperation) super.clone();
	}
}
