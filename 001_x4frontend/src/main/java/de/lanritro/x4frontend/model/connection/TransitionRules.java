package de.lanritro.x4frontend.model.connection;

import de.lanritro.x4frontend.model.ComponentModel;
import de.lanritro.x4frontend.model.bpm.LaneModel;

public class TransitionRules
{
	/**
	 * Checks whether a connection from the source to the target component is allowed.
	 * @return true if the connection may be created
	 */
	public static boolean connectionEnabled(ComponentModel sourceComponent, ComponentModel targetComponent) {

		// The target may be null, but a null source throws NullPointerException below.
		if(targetComponent == null) return false;

		// do not allow to connect with ownself
		if (sourceComponent.equals(targetComponent)) {
			return false;
		}

		// do not allow to connect with a Lane
		if (	(sourceComponent instanceof LaneModel) ||
				(targetComponent instanceof LaneModel)) {
			return false;
		}

		// do not allow to connect twice
		// look in outgoing connections
		for (TransitionModel t : sourceComponent.getSourceTransitions()) {
			if (t.getTarget().equals(targetComponent)) {
				return false;
			}
		}

		// look in incoming connections
		for (TransitionModel t : targetComponent.getTargetTransitions()) {
			if (t.getSource().equals(sourceComponent)) {
				return false;
			}
		}
		return true;
	}

}
