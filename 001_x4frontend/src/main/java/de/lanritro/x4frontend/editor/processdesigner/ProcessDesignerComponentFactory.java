/*
 * Creation factory for GEF tools that returns a new BaseModel on each request, either by
 * instantiating a class or by cloning a prototype, and reports the stored object as its object
 * type.
 */
package de.lanritro.x4frontend.editor.processdesigner;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.model.BaseModel;

import org.eclipse.gef.requests.CreationFactory;

public class ProcessDesignerComponentFactory implements CreationFactory {

	// either a BaseModel class to instantiate or a BaseModel prototype to clone
	private final Object object;

	public ProcessDesignerComponentFactory(Object obj) {
		this.object = obj;
	}

	@Override
	public BaseModel getNewObject() {
		// Reflection and clone failures are logged and give null. A Class outside the BaseModel
		// hierarchy makes asSubclass throw, and any other kind of object gives null.
		try {
			if (object instanceof Class<?>)
				return (BaseModel) ((Class<?>) object).asSubclass(BaseModel.class).newInstance();
			
			if (object instanceof BaseModel)
				return ((BaseModel) object).clone();

			return null;
		} catch (CloneNotSupportedException | InstantiationException | IllegalAccessException exc) {
			FrontEnd.getDefault().logException(exc);
		}

		return null;
	}

	@Override
	public Object getObjectType() {

		// The class or prototype is returned as given, not its runtime class.
		return object;
	}
}
