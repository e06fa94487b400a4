/*
 * Models a branch: a port connection that can carry a Condition and that works closely with a
 * ConditionComponent source. When the source is a ConditionComponent, the branch's condition is
 * mirrored in that component's "conditionComponent.condition" map, keyed by the branch. The
 * constructor and getPropertyValue read from that map, while setPropertyValue and refreshCondition
 * write to it. The type also adjusts priority and ordering for branches that lead into a
 * StopComponent.
 */
package de.lanritro.x4frontend.model.connection;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.model.ComponentModel;
import de.lanritro.x4frontend.model.Type;
import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.model.component.control.ForkComponent;
import de.lanritro.x4frontend.model.component.control.condition.ComponentSource;
import de.lanritro.x4frontend.model.component.control.condition.Condition;
import de.lanritro.x4frontend.model.component.control.condition.ConditionComponent;
import de.lanritro.x4frontend.model.component.control.condition.EmptyCondition;
import de.lanritro.x4frontend.model.component.control.condition.LogicalOperation;
import de.lanritro.x4frontend.model.component.control.condition.SimpleCondition;
import de.lanritro.x4frontend.model.component.wrf.StopComponent;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.model.propertydescriptor.ConditionTextPropertyDescriptor;
import de.lanritro.x4frontend.util.PropertySortHelper;

import java.util.List;
import java.util.Map;

/**
 * A branch links one component to another component. A branch has exactly one
 * source and one target and may carry a condition.
 */

public class Branch extends PortConnection {

	private Condition condition;

	public static final String CONNECTION_CONDITION = "branch.condition"; //$NON-NLS-1$

	public Branch(FlowComponentModel source, FlowComponentModel target) {
		super(source, target);
		// Added after the base constructor has filled the properties list. This is why clone() has
		// to add it again.
		properties.add(new ConditionTextPropertyDescriptor(CONNECTION_CONDITION,
				PropertySortHelper.CONDITION.getDisplayName(), this));

		if (source instanceof ConditionComponent) {
			// Takes the initial condition from the source component's map. The lookup uses this
			// new branch as the key.
			setCondition(
					((Map<ConnectionModel, Condition>) ((ConditionComponent) source).getPropertyValue("conditionComponent.condition"))
							.get(this));
		}

		if (source instanceof ConditionComponent && target instanceof ForkComponent) {
			// no condition is offered for a branch from a condition component
			// into a fork
			removePropertyDescriptorForCondition();
		}
	}

	@Override
	public Branch clone() throws CloneNotSupportedException {
		Branch clone = (Branch) super.clone();
		// BaseConnectionModel.clone() rebuilt the properties list from the base descriptors only,
		// so the condition descriptor is added here, bound to the clone.
		clone.properties.add(new ConditionTextPropertyDescriptor(CONNECTION_CONDITION, Messages.CONDITION, clone));

		// The clone gets its own copy of the original's Condition, so changing one leaves the other unchanged.
		clone.setCondition(getCondition() == null ? null : (Condition) getCondition().clone());

		return clone;
	}

	public String getBranchLabel() {
		// The bracketed part names the source of the first connection in the source component's
		// getTargetConnections(). When that list is empty, the text "No Source" is used.
		if (!getSource().getTargetConnections().isEmpty()) {
			ComponentModel sourceComponent = getSource().getTargetConnections().get(0).getSource();

			return getType() + " " + getLabel() + " [" + sourceComponent.getTreeLabel() + " -> "
					+ getTarget().getTreeLabel() + "]";
		}

		return getType() + " " + getLabel() + " [" + "No Source" + " -> " + getTarget().getTreeLabel() + "]";
	}

	public Condition getCondition() {
		return condition;
	}

	@Override
	public int getLineStyle() {
		return 2;
	}

	@Override
	public void initPriority() {
		// Before this branch's priority is set to 1, every connection in the source's
		// getSourceConnections() list must be a PortConnection, because each one is cast to update
		// its priority combo.
		if (source instanceof ConditionComponent && target instanceof StopComponent) {
			// a condition component branching into a stop component
			for (ConnectionModel c : getSource().getSourceConnections()) {
				((PortConnection) c).updatePriorityCombo(getSource(), true);

			}

			setPriority(1);
		} else {
			super.initPriority();
		}
	}

	@Override
	public Object getPropertyValue(Object id) {
		// Looks up the condition in order: first the branch's own field, then the source
		// component's map, then BaseConnectionModel.
		if (id.equals(CONNECTION_CONDITION)) {
			if (this.getCondition() != null)
				return this.getCondition();

			if (this.getSource() instanceof ConditionComponent) {

				// fall back to the condition stored in the source component
				Map<ConnectionModel, Condition> conditions = (Map<ConnectionModel, Condition>) ((ConditionComponent) this
						.getSource()).getPropertyValue("conditionComponent.condition");

				Condition c = conditions.get(this);

				if (c != null) {
					return c;
				}
			}
		}

		return super.getPropertyValue(id);
	}

	@Override
	public Type getType() {
		return Type.BRANCH;
	}

	@Override
	public void reconnect(ComponentModel newSource, ComponentModel newTarget) {
		// Saves the condition first, then restores it after super.reconnect, so the branch keeps
		// its condition across the change of endpoints.
		Condition c = getCondition();

		super.reconnect(newSource, newTarget);
		setCondition(c);
	}

	@SuppressWarnings("rawtypes")
	/**
	 * Replaces child conditions that refer to components no longer in the
	 * process with empty conditions.
	 */
	public void refreshCondition(Condition parentCondition) {

		// Walks the condition tree recursively. A SimpleCondition that points at a component
		// missing from the source's parent process is swapped for an EmptyCondition, and the
		// source component's map is updated. The source must be a ConditionComponent whenever such
		// a swap happens.
		if (parentCondition == null)
			return;

		List<Condition> children = parentCondition.getChildren();
		WorkflowProcessModel activeProcess = getSource().getParent();

		for (int i = 0; i < children.size(); i++) {
			Condition child = children.get(i);
			if (child instanceof SimpleCondition) {
				SimpleCondition childCondition = (SimpleCondition) child;

				if (childCondition.getSource() instanceof ComponentSource) {
					FlowComponentModel component = ((ComponentSource) childCondition.getSource()).getSourceItem();

					boolean componentExist = activeProcess.getChildren().contains(component);

					if (!componentExist) {
						parentCondition.removeChild(child);
						child = new EmptyCondition();
						parentCondition.addChild(child);

						((Map) ((ConditionComponent) this.getSource())
								.getPropertyValue("conditionComponent.condition")).put(this,
										this.getCondition());
					}
				}
			} else if (child instanceof LogicalOperation) {
				refreshCondition(child);
			}

		}
	}

	public void setCondition(Condition condition) {
		this.condition = condition;
	}

	@Override
	public void setPropertyValue(Object id, Object value) {
		if (id.equals(CONNECTION_CONDITION)) {

			Condition c = (Condition) value;

			setCondition(c);

			// The source's condition map is only updated when the source is a ConditionComponent.
			if (!(this.getSource() instanceof ConditionComponent))
				return;

			ConditionComponent conditionComponent = ((ConditionComponent) this.getSource());

			((Map<ConnectionModel, Condition>) conditionComponent
					.getPropertyValue("conditionComponent.condition")).put(this, c);

			Object o1 = conditionComponent.getPropertyValue("conditionComponent.condition");

			// Passes the same map object back through setPropertyValue, so whatever the component
			// does on that property set runs after the map has changed. Condition ids never reach
			// BaseConnectionModel.
			conditionComponent.setPropertyValue("conditionComponent.condition", o1);
		} else {
			super.setPropertyValue(id, value);
		}
	}

	@SuppressWarnings("unused")
	@Override
	public int compareTo(ConnectionModel o) {

		boolean isThisTargetStop = getTarget() instanceof StopComponent;
		boolean isOtherTargetStop = o.getTarget() instanceof StopComponent;
		boolean isBothTargetStop = isThisTargetStop && isOtherTargetStop;
		boolean isNoTargetStop = !isThisTargetStop && !isOtherTargetStop;

		int result = 0;
		if (o instanceof Branch) {
			Branch pc = (Branch) o;

			// Falls back to the parent order when either priority is 0, or when both or neither
			// branch targets a stop. Otherwise the stop-bound branch sorts first. Example:
			// this→Stop and other→Task, both with non-zero priority, gives -1.
			if (getPriority() == 0 || pc.getPriority() == 0 || isBothTargetStop || isNoTargetStop)
				result = super.compareTo(o);
			else if (isThisTargetStop)
				result = -1;
			else if (isOtherTargetStop)
				result = 1;

			return result;
		}

		return super.compareTo(o);

	}
}
