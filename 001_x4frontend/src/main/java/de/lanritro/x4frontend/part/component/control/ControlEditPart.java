/*
 * Narrows this edit part's model to a ControlComponent; every other behaviour comes from the
 * component edit part.
 */
package de.lanritro.x4frontend.part.component.control;

import de.lanritro.x4frontend.model.component.control.ControlComponent;
import de.lanritro.x4frontend.part.component.ComponentEditPart;

public class ControlEditPart extends ComponentEditPart {

	@Override
	public ControlComponent getCastedModel() {
		return (ControlComponent) getModel();
	}
}
