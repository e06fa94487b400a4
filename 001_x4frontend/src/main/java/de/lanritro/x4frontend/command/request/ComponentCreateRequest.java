/*
 * A GEF creation request that carries a ready-made component and serves as its own factory, so
 * getNewObject and getObjectType both hand back that same instance on every call.
 */
package de.lanritro.x4frontend.command.request;

import de.lanritro.x4frontend.model.ComponentModel;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.CreationFactory;

public class ComponentCreateRequest extends CreateRequest implements CreationFactory {
	private final ComponentModel component;

	public ComponentCreateRequest(Point location, ComponentModel c) {
        super();
        this.component = c;
        // The factory must be set before the creation tool asks for the new object.
        setFactory(this);
        setLocation(location);
    }

	@Override
	public Object getObjectType() {
		return this.component;
	}

	@Override
	public Object getNewObject() {
		return this.component;
	}
}
