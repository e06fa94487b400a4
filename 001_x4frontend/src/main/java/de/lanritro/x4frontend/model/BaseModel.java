package de.lanritro.x4frontend.model;

import de.lanritro.x4frontend.data.Data;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;

/**
 * Generic model for process entities. This model holds a variable amount of Data containing typed entries.
 *
 * Use the {@code removePropertyDescriptor} and {@code addPropertyDescriptor} functions provided within this class to
 * adjust the exposed property descriptors. This model itself does not offer propertyDescriptors.
 */
public abstract class BaseModel implements IPropertySource, Cloneable {

	/** The Constant NO_DESCRIPTORS. Use in subClasses */
	public static final IPropertyDescriptor[] NO_DESCRIPTORS = new IPropertyDescriptor[0];
	/**
	 * Filter flag for advanced (expert) properties in the property view.
	 */
	protected static final String[] FILTER_ADVANCED_PROPERTIES = { "org.eclipse.ui.views.properties.expert" };

	private PropertyChangeSupport pcsDelegate = new PropertyChangeSupport(this);
	private EditPart editPart;

	/**
	 * Runs during BaseModel construction, before subclass constructors, so initDataArray must not
	 * rely on subclass fields.
	 */
	private Data[] dataArray = initDataArray();

	private String svgId;

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * java.beans.PropertyChangeSupport#addPropertyChangeListener(java.beans.PropertyChangeListener)
	 */
	public synchronized void addPropertyChangeListener(final PropertyChangeListener l) {
		// Null listeners are rejected here, while removal ignores them.
		if (l == null) {
			throw new IllegalArgumentException();
		}
		pcsDelegate.addPropertyChangeListener(l);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#clone()
	 */
	@Override
	public BaseModel clone() throws CloneNotSupportedException {
		// The clone must not share the edit part or listeners with the original. Each is reset or
		// replaced here.
		BaseModel clone = (BaseModel) super.clone();
		clone.editPart = null;
		clone.pcsDelegate = new PropertyChangeSupport(clone);

		// A fresh array from initDataArray is filled with copies of this model's entries. It must
		// be at least as long as dataArray. Entries past that length keep their initial values.
		Data[] cloneDataArray = initDataArray();
		for (int i = 0, length = dataArray.length; i < length; i++) {
			cloneDataArray[i] = dataArray[i].copy();
		}
		clone.setData(cloneDataArray);
		return clone;
	}

	/**
	 * Gets the svg id.
	 *
	 * @return the svg id
	 */
	public String getSvgId() {
		return svgId;
	}

	/**
	 * Sets the svg id.
	 *
	 * @param svgId the new svg id
	 */
	public void setSvgId(final String svgId) {
		this.svgId = svgId;
	}

	/**
	 * Specifies that the value of the specified property has changed from the old value to the new value.
	 *
	 * @param property the programmatic name of the property that was changed
	 * @param oldValue the old value of the property
	 * @param newValue the new value of the property
	 * @see java.beans.PropertyChangeSupport#firePropertyChange(String, Object, Object)
	 */
	public void firePropertyChange(final String property, final Object oldValue, final Object newValue) {
		// Skips the event when no listener is registered for this property or for all properties.
		if (pcsDelegate.hasListeners(property)) {
			pcsDelegate.firePropertyChange(property, oldValue, newValue);
		}
	}

	/**
	 * Gets the data.
	 *
	 * @return the data
	 */
	public Data[] getData() {
		// This is the internal array, not a copy, so writing to its elements changes this model.
		return dataArray;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.ui.views.properties.IPropertySource#getEditableValue()
	 */
	@Override
	public Object getEditableValue() {
		return this;
	}

	/**
	 * Gets the edit part.
	 *
	 * @return the edit part
	 */
	public EditPart getEditPart() {
		return editPart;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.ui.views.properties.IPropertySource#getPropertyDescriptors()
	 */
	@Override
	public IPropertyDescriptor[] getPropertyDescriptors() {
		return NO_DESCRIPTORS;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.ui.views.properties.IPropertySource#getPropertyValue(java.lang.Object)
	 */
	@Override
	public Object getPropertyValue(final Object id) {
		return null;
	}

	/**
	 * Gets the type of this model.
	 *
	 * @return the type
	 */
	protected abstract Type getType();

	/**
	 * Returns the name of the type.
	 *
	 * @return the type name
	 */
	@Override
	public String toString() {
		// getType must not return null here.
		return getType().getName();
	}

	/**
	 * Inits the data array.
	 *
	 * @return all predefined data
	 */
	protected abstract Data[] initDataArray();

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.ui.views.properties.IPropertySource#isPropertySet(java.lang.Object)
	 */
	@Override
	public boolean isPropertySet(final Object id) {
		return false;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * java.beans.PropertyChangeSupport#removePropertyChangeListener(java.beans.PropertyChangeListener)
	 */
	public synchronized void removePropertyChangeListener(final PropertyChangeListener l) {
		if (l != null) {
			pcsDelegate.removePropertyChangeListener(l);
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * org.eclipse.ui.views.properties.IPropertySource#resetPropertyValue(java.lang.Object)
	 */
	@Override
	public void resetPropertyValue(final Object id) {
		// not used
	}

	/**
	 * Sets the data.
	 *
	 * @param dataArray the arrayData
	 */
	protected void setData(final Data[] dataArray) {
		this.dataArray = dataArray;
	}

	/**
	 * Sets the edit part.
	 *
	 * @param editPart the new edit part
	 */
	public void setEditPart(final EditPart editPart) {
		this.editPart = editPart;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * org.eclipse.ui.views.properties.IPropertySource#setPropertyValue(java.lang.Object,
	 * java.lang.Object)
	 */
	@Override
	public void setPropertyValue(final Object id, final Object value) {
		// With an old value of null, PropertyChangeSupport fires for every non-null value, even if
		// it equals the current one.
		firePropertyChange(id.toString(), null, value);
	}

	/**
	 * Remove a property descriptor by id.
	 *
	 * @param id the id
	 * @param properties source list
	 */
	public final void removePropertyDescriptor(final String id, final List<IPropertyDescriptor> properties) {
		Iterator<IPropertyDescriptor> iterator = properties.iterator();
		IPropertyDescriptor descriptor;
		while (iterator.hasNext()) {
			descriptor = iterator.next();
			if (descriptor.getId().equals(id)) {
				// The loop breaks right after the removal, so the iterator is never advanced over
				// the changed list. Only the first descriptor with the id is removed.
				properties.remove(descriptor);
				break;
			}
		}

	}

	/**
	 * Ensures visibility of property but does not override entries.
	 *
	 * @param aDescriptor the a descriptor
	 * @param properties source list
	 */
	public final void addPropertyDescriptor(final IPropertyDescriptor aDescriptor,
			final List<IPropertyDescriptor> properties) {
		boolean result = true;
		Iterator<IPropertyDescriptor> iterator = properties.iterator();
		IPropertyDescriptor descriptor;
		while (iterator.hasNext()) {
			descriptor = iterator.next();
			// An existing descriptor with the same id is kept, and the new one is then not added.
			if (descriptor.getId().equals(aDescriptor.getId())) {
				result = false;
				break;
			}
		}
		if (result) {
			properties.add(aDescriptor);
		}

	}
}
